/*
 * A bar whose fill is a ratio computed by the subclass's divide, plus an optional label that
 * formats part of the raw values and turns orange or red as the ratio rises.
 */
package views.elements;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import tools.Util;

public abstract class ProgressElement extends AbstractElement implements Element{

	/**
	 * The bar runs from 0 to 1000, so a ratio of 0.4567 shows as 456.
	 */
	protected static final double granularity = 1000.0; //element values will be treated as integer with 3 digits after comma
	
	protected static Color TOOHIGH = Color.RED;
	protected static Color WARNING = Color.ORANGE;
	
	private final JPanel jc;
	protected final JProgressBar progress;
	protected final JLabel label;
	protected final String format;
	private final int stringStart; //may be negative
	private final double ratio;
	private final Color defaultColor;
	
	/*
	 * zahl
	 * (format)
	 * ...values.[stringstart,..]
	 */
	public ProgressElement(final String descr, int delay, boolean showTextInBar, double stressAboveRatio, String format, int stringStart, long... peerNeeds){
		super(descr, delay, peerNeeds);
		// No label is built when stringStart is negative or format is null, and setValues then
		// only updates the bar.
		final boolean noLabel = stringStart < 0 || format == null;
		progress = new JProgressBar(0, (int)granularity);
		progress.setStringPainted(showTextInBar);
		jc = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy=0; gbc.gridx=0; gbc.weightx=1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		jc.add(progress, gbc);
		gbc.gridy++;
		if(noLabel){
			label = null;
			defaultColor = null;
		}else{
			jc.add(label=new JLabel(Element.EMPTY), gbc);
			defaultColor = label.getForeground();
		}
		this.format = format;
		this.stringStart = stringStart;
		this.ratio = stressAboveRatio;
	}
	
	@Override
	public JComponent getElement(){
		return jc;
	}
	
	@Override
	public void setValues(Object... values) throws ClassCastException{
		final double r = divide(values);
		// A ratio above 1 gives a value beyond the bar maximum of 1000.
		progress.setValue((int)(r*granularity));
		if(label != null){
			// With ratio 0.9, r = 0.95 turns the label orange, r = 1.2 turns it red, and r = 0.5
			// brings back the original color.
			final Color lfgc = r > 1d ? TOOHIGH : r > ratio ? WARNING : defaultColor;
			label.setForeground(lfgc);
			// Only values from stringStart on are formatted, so stringStart 1 skips values[0].
			label.setText(String.format(format, Util.copyOfRange(values, stringStart, values.length)));
		}
	}
	
	@SuppressWarnings("boxing")
	protected abstract double divide(final Object...values);
}
