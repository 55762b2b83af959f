/*
 * Describes a display element: its PeerProps (need flags and delay), a description, a Swing
 * component, and setValues, which takes values in the same order as the needs.
 */
package views.elements;

import javax.swing.JComponent;

public interface Element{
	/**
	 * Padding text shown in labels before the first values arrive.
	 */
	public static final String EMPTY = "                   ";

	public PeerProps getGUINeed();
	public void setValues(final Object... values) throws ClassCastException;
	public String getDescr();
	public JComponent getElement();
	
	public static final class PeerProps{
		private final long[] needs;
		private final long accNeeds;
		private final int delay;
		
		public PeerProps(final int delay, final long... peerNeeds){
			this.needs = peerNeeds;
			this.delay = delay;
			accNeeds = getAccGuiNeeds(peerNeeds);
		}
		
		/**
		 * ORs all needs into one mask; for example 0b01 and 0b10 give 0b11, and an empty array
		 * gives 0.
		 */
		private final static long getAccGuiNeeds(final long[] needs){
			long r = 0;
			final int n = needs.length;
			for(int k=0; k<n; ++k)
				r |= needs[k];
			return r;
		}
		
		public final long[] getNeeds(){
			return needs;
		}
		
		public final long getAccNeeds(){
			return accNeeds;
		}
		
		public final int getDelay(){
			return delay;
		}
	}
}
