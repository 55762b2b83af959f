package tools;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

public class Util {
	
	/**
	 * Insets are mutable and this instance is shared, so changing its fields changes the default
	 * spacing of every later addJComponent call.
	 */
	public static final Insets STD_INSETS = new Insets(5, 5, 5, 5);
	public static final Insets NO_INSETS = new Insets(0, 0, 0, 0);
	
	/**
	 * Copies the specified range of an array, padding with nulls (if necessary)
     * so the copy has the specified length.  For all indices that are
     * valid in both the original array and the copy, the two arrays will
     * contain identical values.  For any indices that are valid in the
     * copy but not the original, the copy will contain null.
     * @param original - the original array.
     * @param from - the initial index of the range to be copied, inclusive
     * @param to - the final index of the range to be copied, exclusive. (This index may lie outside the array.)
     * @return a new array containing the specified range from the original array, padded with nulls to obtain the specified length
     */
    public static Object[] copyOfRange(final Object[] original, final int from, final int to) {
        // A to equal to from yields an empty array. A negative from makes original[from] throw
        // ArrayIndexOutOfBoundsException.
        if (to < from) throw new IllegalArgumentException("s < i");
        // Example: length 3, from 1, to 5 gives {original[1], original[2], null, null}.
        final Object[] r = new Object[to-from];
        int j;
        for (j = from; j < to && j < original.length; j++)
            r[j - from] = original[j];
        while (j < to) r[j++ - from] = null;
        return r;
    }

    /**
     * adds jc[] as components to jp (for configuring) - always increments gbc
     * @param gbc - helper gridbag constraints, starting positions will be incremented automatically
     * @param to - must be specified
     * @param vertical - true: add vertically, false: add horizontally
     * @param jc - all diplayed components
     * @return gbc
     */
    public static GridBagConstraints addJComponents(final GridBagConstraints gbc, final boolean vertical,
    		final JPanel to, final JComponent...jc) {
    	// Returns null without adding anything when the components, constraints or panel are null.
    	if (jc == null || gbc == null || to == null) return null;
    	int i = 0;
    	for (i = 0; i < jc.length; i++) {
    		// A null entry still advances the position and leaves its cell empty. The same gbc is
    		// reused for every add; GridBagLayout stores a copy of the constraints, so
    		// incrementing afterwards does not move components already added.
    		if (jc[i] != null) to.add(jc[i], gbc);
    		if (vertical) gbc.gridy += 1; else gbc.gridx += 1;
    	}
    	return gbc;
    }

    /**
	 * Adds JComponents to a JPanel in a GridBagLayout.
	 * Adds using default values for weights, gridwidth/height and force.
	 * @param panel JPanel to add
	 * @param component component to add to panel
	 * @param x x position in gridbaglayout
	 * @param y y position in gridbaglayout
	 */
	public static void addJComponent(final JPanel panel, final JComponent component, final int x, final int y){
		// Defaults: no weight, a 1x1 cell, no fill, WEST anchor and STD_INSETS.
		addJComponent(panel, component, x, y, 0.0d, 0.0d, 1, 1, GridBagConstraints.NONE);
	}

	 /**
	 * Adds JComponents to a JPanel in a GridBagLayout
	 * @param panel JPanel to add
	 * @param component component to add to panel
	 * @param x x position in gridbaglayout
	 * @param y y position in gridbaglayout
	 * @param weightx influence of x to weighting
	 * @param weighty influence of y to weighting
	 * @param width width of the component concerning x in gridbaglayout
	 * @param height height of the component concerning y in gridbaglayout
	 * @param fill fill condition (GridBagConstraints.NONE ...)
	 */
	public static void addJComponent(final JPanel panel, final JComponent component,
			final int x, final int y, final double weightx, final double weighty,
			final int width, final int height, final int fill) {
    	addJComponent(panel, component, x, y, weightx, weighty, width, height,
    			fill, GridBagConstraints.WEST, STD_INSETS);
	}
	
	/**
	 * Adds JComponents to a JPanel in a GridBagLayout
	 * @param panel JPanel to add
	 * @param component component to add to panel
	 * @param x x position in gridbaglayout
	 * @param y y position in gridbaglayout
	 * @param weightx influence of x to weighting
	 * @param weighty influence of y to weighting
	 * @param width width of the component concerning x in gridbaglayout
	 * @param height height of the component concerning y in gridbaglayout
	 * @param fill fill condition (GridBagConstraints.NONE ...)
	 * @param anchor
	 */
    public static void addJComponent(final JPanel panel, final JComponent component,
    		final int x, final int y, final double weightx, final double weighty,
    		final int width, final int height, final int fill, final int anchor,
    		final Insets insets) {
    	// A null panel or component is ignored silently.
    	if (panel == null || component == null) return;
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
		c.gridy = y;
		c.weightx = weightx;
		c.weighty = weighty;
		c.gridwidth = width;
		c.gridheight = height;
		c.insets = insets;
		c.anchor = anchor;
		c.fill = fill;
		panel.add(component, c);
    }
    
	/**
	 * The relative path is resolved against the working directory.
	 */
	public static final ImageIcon CONFIG_ICON = new ImageIcon("ressources/configure.png");
	public static final Dimension BUTTON_DIM = new Dimension(24, 24);
	
	/**
	 * create a toggle button with the standard button properties.
	 * @param tooltip
	 * @param icon
	 * @param al
	 * @param actionCommand
	 * @return
	 */
	public static JToggleButton createToggleButton(final String tooltip,
			final ImageIcon icon, final ActionListener al, final String actionCommand) {
		final JToggleButton button = new JToggleButton();
		addProperties(tooltip, icon, al, actionCommand, button);
		return button;
	}
	
	       
	public static JButton getToolBarButton(final Icon icon, final String tooltip,
			final boolean enabled, final String actionCommand, final ActionListener listener) {
        final JButton cnt = new JButton(icon);
        // Fixed at BUTTON_DIM, with no painted border.
        cnt.setMinimumSize(BUTTON_DIM);
        cnt.setMaximumSize(BUTTON_DIM);
        cnt.setPreferredSize(BUTTON_DIM);
        cnt.setToolTipText(tooltip);
        cnt.setEnabled(enabled);
        cnt.setBorderPainted(false);
        cnt.addActionListener(listener);
        cnt.setActionCommand(actionCommand);
        return cnt;
	}
	
	/**
	 * gets a japopup-menu built of all jmenu items supplied.
	 * @param jmi the items
	 * @return the pupup menu
	 */
	public static JPopupMenu getJPopupMenu(final JMenuItem...jmi) {
		final JPopupMenu r = new JPopupMenu();
		for (int i = 0; i < jmi.length; i++) {
			// A null entry becomes a separator, so items can be grouped by passing null between
			// them.
			if (jmi[i] == null) r.addSeparator();
			else r.add(jmi[i]);
		}
		return r;
	}
	
	/**
	 * gets a jmenu built of all jmenuitems supplied.
	 * @param name name of the menu
	 * @param jmi the items
	 * @return the menu
	 */
	public static JMenu getJMenu(final String name, final JMenuItem...jmi) {
		final JMenu r = new JMenu(name);
		for (int i = 0; i < jmi.length; i++) {
			// As in getJPopupMenu, a null entry becomes a separator.
			if (jmi[i] == null) r.addSeparator();
			else r.add(jmi[i]);
		}
		return r;
	}
	
	/**
	 * Gets a jmenuitem
	 * @param label the label for the menu-item
	 * @param actionCommand the actioncommand
	 * @param listener the action listener
	 * @return the itemn
	 */
	public static JMenuItem getJMenuItem(final String label, final String actionCommand,
			final ActionListener listener) {
		final JMenuItem r = getJMenuItem(label, listener);
		// Set after creation. Without it, the item would report its label as the action command.
		r.setActionCommand(actionCommand);
		return r;
	}
	
	
	/**
	 * Gets a jmenuitem
	 * @param label the label for the menu-item
	 * @param listener the action listener
	 * @return the itemn
	 */
	public static JMenuItem getJMenuItem(final String label, final ActionListener listener) {
		// No action command is set here, so AbstractButton reports the label text as the command.
		final JMenuItem r = new JMenuItem(label);
		r.addActionListener(listener);
		return r;
	}
	
	public static JButton createStandardButton(final String tooltip, final ImageIcon icon,
			final ActionListener al, final String actionCommand) {
		final JButton button = new JButton();
		addProperties(tooltip, icon, al, actionCommand, button);
		return button;
	}
	
	private static void addProperties(final String tooltip, final ImageIcon icon,
			final ActionListener al, final String actionCommand, final AbstractButton button) {
		button.setPreferredSize(BUTTON_DIM);
		button.setMinimumSize(BUTTON_DIM);
		button.setMaximumSize(BUTTON_DIM);
		button.setActionCommand(actionCommand);
		// A null icon falls back to CONFIG_ICON. The action command is set even when it is null,
		// while a null tooltip or listener is skipped.
		button.setIcon(icon == null ? Util.CONFIG_ICON : icon);
		if (tooltip != null) button.setToolTipText(tooltip);
		if (al != null) button.addActionListener(al);
	}
}
