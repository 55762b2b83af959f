package views.elements;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A label showing all values through one format; the tooltip, when a format is given for it,
 * shows the value at tooltipIndex.
 */
public class SimpleElement extends AbstractElement implements Element {

	protected final JLabel jc = new JLabel(Element.EMPTY);
	private final String format;
	private final String tooltipFormat;
	private final int tooltipIndex;

	public SimpleElement(final String descr, final int delay, final String format, final String tooltipFormat,
			final int tooltipIndex, final long... needs) {
		super(descr, delay, needs);
		this.format = format;
		this.tooltipFormat = tooltipFormat;
		this.tooltipIndex = tooltipIndex;
	}

	@Override
	public JComponent getElement() {
		return jc;
	}

	@Override
	public void setValues(final Object... values) throws ClassCastException {
		jc.setText(String.format(format, values));
		if (tooltipFormat != null) {
			jc.setToolTipText(String.format(tooltipFormat, values[tooltipIndex]));
		}
	}
}
