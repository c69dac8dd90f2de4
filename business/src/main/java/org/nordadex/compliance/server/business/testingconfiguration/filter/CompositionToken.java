package org.nordadex.compliance.server.business.testingconfiguration.filter;

/**
 * Types of token which occur or are missing in a rule composition.
 */
enum CompositionToken {
    /**
     * START is never returned by CompositionConsumer.
     */
    START,
    NUMBER,
    AND,
    OR,
    NOT,
    BRACKET_LEFT,
    BRACKET_RIGHT,
    END,
    INVALID,
    INVALID_NUMBER,
    ID_NOT_FOUND
}
