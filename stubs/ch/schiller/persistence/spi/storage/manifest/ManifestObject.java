/*
 * Replacement in stubs/ for the maker's persistence storage library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.storage.manifest;

/**
 * What the manifest of a stored file holds.
 */
public class ManifestObject {

    private final String filehash;

    /**
     * @param filehash the digest of the file
     */
    public ManifestObject(String filehash) {
        this.filehash = filehash;
    }

    public String getFilehash() {
        return filehash;
    }
}
