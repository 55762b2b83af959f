/*
 * Base for elements that stores the description and the PeerProps; the one-argument constructor
 * leaves need null so a subclass can set it.
 */
package views.elements;

public abstract class AbstractElement implements Element{

	private final String descr;
	protected PeerProps need;
	
	public AbstractElement(String descr){
		this.descr = descr;
	}
	
	public AbstractElement(final String descr, final int delay, final long... peerNeeds){
		this.descr = descr;
		this.need = new PeerProps(delay, peerNeeds);
	}
	
	@Override
	public final PeerProps getGUINeed(){
		return need;
	}

	@Override
	public final String getDescr() {
		return descr;
	}
}
