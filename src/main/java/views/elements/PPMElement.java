/*
 * Shows two values as labels stacked to the right of a small graph that is fed each new PPM value
 * as a point.
 */
package views.elements;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tools.DGramm;

import yacy.Peer;

public class PPMElement extends AbstractElement implements Element{

	private final JPanel jc = new JPanel();
	private final DGramm dgramm;
	private final JLabel ppm, qph;
	
	public PPMElement(String descr) {
		// The need order fixes setValues' input: values[0] is read as an Integer and values[1] as
		// a Float, and any other type throws ClassCastException.
		super(descr, 0, Peer.INT_GET_PPM, Peer.FLT_GET_QPH);
		jc.setLayout(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor=GridBagConstraints.LINE_START;
		gbc.gridx=1; gbc.insets = new Insets(5, 5, 0, 5);
		gbc.fill = GridBagConstraints.NONE;
		jc.add(ppm=new JLabel(Element.EMPTY), gbc);
		gbc.gridy = 1;
		jc.add(qph=new JLabel(Element.EMPTY), gbc);
		gbc.gridy = 0;
		dgramm = new DGramm(1, 50);
		dgramm.setXFactor(1f, 0);
		dgramm.setGraphFilled(true, 0);
		dgramm.setSize(100, 30);
		dgramm.setMinimumSize(new Dimension(100, 30));
		dgramm.setPreferredSize(new Dimension(100, 30));
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.gridx=0;
		gbc.gridheight=2;
		// The graph is in column 0, spanning both label rows, which is why gbc.gridy is set back
		// to 0 before it is added.
		jc.add(dgramm, gbc);
	}

	@Override
	public JComponent getElement() {
		return jc;
	}

	@SuppressWarnings("boxing")
	@Override
	public void setValues(Object... values) throws ClassCastException {
		ppm.setText(String.format("%d PPM", (Integer)values[0]));
		qph.setText(String.format("%.2f QPH", (Float)values[1]));
		dgramm.addValue(((Integer)values[0]).intValue(), 0);
	}
}
