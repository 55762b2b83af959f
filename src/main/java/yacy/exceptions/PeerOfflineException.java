package yacy.exceptions;

/**
 * Thrown when the searched peer is not online.
 * 
 * 
 */
public class PeerOfflineException extends PeerException {

	private static final long serialVersionUID = 1L;

    /** The HASH of the peer */
    private final String hash;

    /**
     * Construcor with the hash of the missing peer.
     * 
     * @param hash
     */
    public PeerOfflineException(String hash) {
	// The message is fixed and does not include the hash. Read it through getHash().
	super("The requested peer is offline");
	this.hash = hash;
    }

    /**
     * Construcor with the hash of the missing peer.
     * 
     * @param hash
     * @param cause
     */
    public PeerOfflineException(String hash, Throwable cause) {
	// The same fixed message, with cause kept as the Throwable cause.
	super("The requested peer is offline", cause);
	this.hash = hash;
    }

    /**
     * Returns the hash of the missing peer.
     * 
     * @return the hash
     */
    public String getHash() {
	return this.hash;
    }

}
