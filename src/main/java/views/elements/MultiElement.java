/*
 * Combines several child elements into one. The needs of the children are joined in child order
 * and their delays are averaged. setValues cuts the flat value array back into per-child slices in
 * that same order, and the layout puts each child on its own row, with a label for each child that
 * has a description.
 */
package views.elements;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tools.Util;

public class MultiElement extends AbstractElement implements Element{

	private final JPanel jc;
	protected JLabel[] descriptions;
	protected final Element[] elements;
	
	public MultiElement(final String descr, final boolean alignRightAll, final Element... elements){
		super(descr);
		this.elements = elements;
		// A grid-bag layout is used if alignRightAll is set or any child has a description;
		// otherwise a plain one-column grid is used.
		boolean diff = alignRightAll;
		int delay = 0;
		int nsize = 0;
		for(Element e: elements){
			diff |= (e.getDescr() != null);
			delay += e.getGUINeed().getDelay();
			nsize += e.getGUINeed().getNeeds().length;
		}
		// Integer average: delays 0 and 4 give 2. An empty elements array divides by zero and
		// throws ArithmeticException.
		delay /= elements.length;
		final long[] needs = new long[nsize];
		int i=0;
		for(Element e: elements)
			for(long l: e.getGUINeed().getNeeds())
				needs[i++] = l;
		need = new PeerProps(delay, needs);
		// Entries stay null for children without a description, and they all stay null when
		// getPanel is used.
		descriptions = new JLabel[elements.length];
		jc = diff ? getPanelGBL(alignRightAll) : getPanel();
	}
	
	private JPanel getPanelGBL(boolean alignRightAll){
		final JPanel r = new JPanel(new GridBagLayout());
		final GridBagConstraints gbcl = new GridBagConstraints();
		final GridBagConstraints gbcr = new GridBagConstraints();
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=0; gbcl.gridx=0; gbcr.gridx=1;
		gbc.gridy=0; gbcr.gridy=0; gbcl.gridy=0;
		gbc.gridwidth=2;
		gbcl.insets = new Insets(1, 1, 1, 4);
		gbcr.insets = gbc.insets = new Insets(1, 1, 1, 0);
		gbcl.weightx=0; gbc.weightx=1; gbcr.weightx=1;
		gbc.fill=GridBagConstraints.HORIZONTAL; gbcr.fill=GridBagConstraints.HORIZONTAL;
		gbc.anchor=GridBagConstraints.LINE_START; gbcr.anchor=GridBagConstraints.LINE_START; gbcl.anchor=GridBagConstraints.LINE_START;
		int i=0;
		for(; i<elements.length; ++i){
			// A child without a description spans both columns when alignRightAll is set;
			// otherwise it sits in column 1 next to an empty label column.
			if(elements[i].getDescr() == null)
				r.add(elements[i].getElement(), alignRightAll ? gbc : gbcr);
			else{
				r.add(descriptions[i]=new JLabel(elements[i].getDescr()), gbcl);
				r.add(elements[i].getElement(), gbcr);
			}
			gbc.gridy = gbcr.gridy = gbcl.gridy = i+1;
		}
		return r;
	}
	
	private JPanel getPanel(){
		final JPanel r = new JPanel(new GridLayout(elements.length, 1));
		for(final Element e: elements)
			r.add(e.getElement());
		return r;
	}
	
	public void setTooltips(final String... tooltips){
		// Stops at the shortest of the tooltips, descriptions and elements arrays.
		for(int i=0; i<tooltips.length && (i<descriptions.length && i < elements.length); ++i){
			if(elements.length > i)
				elements[i].getElement().setToolTipText(tooltips[i]);
			// elements without a description have no label
			if(descriptions.length > i && descriptions[i] != null)
				descriptions[i].setToolTipText(tooltips[i]);
		}
	}
	
	@Override
	public JComponent getElement(){
		return jc;
	}

	@Override
	public void setValues(final Object... values) throws ClassCastException{
		int i=0;
		for(Element e: elements)
			e.setValues(Util.copyOfRange(values, i, i+=e.getGUINeed().getNeeds().length));
	}

}
