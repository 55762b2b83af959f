/*
 * Base of every plugin kind: a version and a needed revision.
 */
package general;

public interface Plugin {

    public String getVersion();

    public int getNeededYacyRevision();
}
