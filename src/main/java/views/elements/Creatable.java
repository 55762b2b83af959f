/*
 * Builds an Element bound to the given peer.
 */
package views.elements;

import yacy.Peer;

public interface Creatable{
	public Element create(Peer peer);
}
