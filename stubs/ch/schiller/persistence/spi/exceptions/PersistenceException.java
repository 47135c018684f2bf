/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.exceptions;

/**
 * A failure while reading or writing persistent data.
 */
public class PersistenceException extends RuntimeException {

    /**
     * @param message what failed
     */
    public PersistenceException(String message) {
        super(message);
    }

    /**
     * @param message what failed
     * @param cause the cause
     */
    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
