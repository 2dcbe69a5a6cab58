package org.brarora.bb;

/**
 * Thrown when a text processor can't be built from its configuration.
 */
public class TextProcessorFactoryException extends RuntimeException {

    public TextProcessorFactoryException(String message) {
        super(message);
    }
}
