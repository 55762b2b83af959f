package general;

/**
 * Implemented by high-level windows that can be brought up through show().
 */
public interface Viewable {

    /**
     * Simple method for interface for high-level windows like
     * Peerinfo or SearchInfo
     */
    public void show();
}
