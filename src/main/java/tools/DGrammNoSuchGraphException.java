package tools;

/**
 * Thrown by DGramm for a graph number it does not hold. Unchecked: DGramm's methods that check the
 * graph number do not declare it.
 */
public class DGrammNoSuchGraphException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DGrammNoSuchGraphException(final int graphNr) {
		super("no such graph: " + graphNr);
	}
}
