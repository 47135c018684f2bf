/*
 * Replacement in stubs/ for the maker's persistence storage library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.storage;

import java.nio.file.Path;

/**
 * A file in local storage is missing or does not match what was stored.
 */
public class LocalFileCorruptException extends RuntimeException {

    private final transient Path path;

    /**
     * @param message what is wrong
     * @param path the file
     */
    public LocalFileCorruptException(String message, Path path) {
        this(message, path, null);
    }

    /**
     * @param message what is wrong
     * @param path the file
     * @param cause the cause
     */
    public LocalFileCorruptException(String message, Path path, Throwable cause) {
        super(message + ": " + path, cause);
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}
