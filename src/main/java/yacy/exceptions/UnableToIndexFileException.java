/*
 * Exception naming a file in the remote share that could not be indexed, optionally with the peer
 * involved or an underlying cause.
 */
package yacy.exceptions;

import yacy.Peer;

public class UnableToIndexFileException extends PeerException {

    private static final long serialVersionUID = 1L;

    private final String filePath;

    public UnableToIndexFileException(String filePath) {
	super(filePath + " in the remote share could not be indexed");
	this.filePath = filePath;
    }

    public UnableToIndexFileException(String filePath, Peer peer) {
	// Delegating keeps the message and filePath set in one place, and the peer is attached
	// afterwards.
	this(filePath);
	super.setPeer(peer);
    }

    public UnableToIndexFileException(String filePath, Throwable t) {
	super(filePath + " in the remote share could not be indexed", t);
	this.filePath = filePath;
    }

    public String getFilePath() {
	return this.filePath;
    }
}
