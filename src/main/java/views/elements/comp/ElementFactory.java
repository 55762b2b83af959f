package views.elements.comp;

import general.Config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import tools.Util;

import views.elements.AbstractElement;
import views.elements.Element;

import yacy.Peer;

/**
 * Builds elements with buttons beside them and the config buttons of the small view.
 */
public final class ElementFactory {

	private static final Config.locales loc = new Config.locales(ElementFactory.class);
	/**
	 * Message asking for a new value; %s is the setting's name.
	 */
	public static final String CONFIG_TIP = loc.get("config_tip", "Enter new value for %s");

	private ElementFactory() {}

	/**
	 * @return an element showing the given one with the buttons on its right; its description,
	 *         needs and values are those of the given element.
	 */
	public static Element createElementPlusButtons(final Element element, final JButton... buttons) {
		return new ElementPlusButtons(element, buttons);
	}

	/**
	 * @return a standard button that changes the setting on the peer, see ChangeConfigProperty
	 */
	public static JButton createConfigButton(String setting, String tooltip, String message, ImageIcon icon,
			int cutPre, int cutPost, String format, Peer peer) {
		return Util.createStandardButton(tooltip, icon,
				new ConfigListener(peer, setting, message, format, cutPre, cutPost), null);
	}

	private static final class ElementPlusButtons extends AbstractElement {

		private final Element element;
		private final JPanel jc = new JPanel(new BorderLayout());

		ElementPlusButtons(final Element element, final JButton... buttons) {
			super(element.getDescr());
			this.element = element;
			this.need = element.getGUINeed();
			final JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
			for (final JButton b : buttons) right.add(b);
			jc.add(element.getElement(), BorderLayout.CENTER);
			jc.add(right, BorderLayout.EAST);
		}

		public JComponent getElement() {
			return jc;
		}

		public void setValues(final Object... values) throws ClassCastException {
			element.setValues(values);
		}
	}
}
