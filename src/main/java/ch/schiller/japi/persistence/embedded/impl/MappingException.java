package ch.schiller.japi.persistence.embedded.impl;

/**
 * A property of a data object cannot be read or written through its mapping.
 */
public class MappingException extends RuntimeException {

    /**
     * @param message what failed
     * @param cause the cause
     */
    public MappingException(String message, Throwable cause) {
        super(message, cause);
    }
}
