package org.nordadex.compliance.server.business.testingconfiguration.filter;

import static org.nordadex.compliance.server.business.testingconfiguration.filter.CompositionToken.*;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.mutable.MutableInt;
import org.springframework.stereotype.Component;

/**
 * Consumes the tokens of an rule composition. This consumer expects rule ids in the composition strings
 * to be a non negative number.
 */
@Component
public class CompositionConsumer {

    public static final String ID_PLACEHOLDER = "d";
    private final Pattern pattern;

    public CompositionConsumer() {
        // Anchored with ^, so a token is matched only at the start of the remaining text.
        // ID_PLACEHOLDER sits in a character class, so it must stay a single character.
        pattern = Pattern.compile("^(?<token>and|or|not|["+ID_PLACEHOLDER+"]|\\(|\\)|\\d+)");
    }

    /**
     * Consumes one token from the rule composition.
     * @param composition String with rule composition.
     * @param pos Current position in the string. The position is updated after the token gets consumed.
     * @param allowedNumbers numbers that can occur as operands in the composition string. If a number is not in the List {@link CompositionToken#INVALID_NUMBER} is returned.
     * @return Returns the consumed {@link CompositionToken} or {@link CompositionToken#END} in case composition string is consumed. {@link CompositionToken#INVALID} is returned in case
     * the current token is not part of any rule composition.
     */
    public CompositionToken consume(final String composition, MutableInt pos, final List<Long> allowedNumbers) {
        // Remove whitespaces
        while (pos.intValue() < composition.length() && composition.charAt(pos.intValue()) == ' ') {
            pos.increment();
        }

        // Only plain spaces are skipped. A tab falls through to the matcher and yields INVALID.
        if (pos.intValue() == composition.length()) {
            return END;
        }

        // Lowercased so that "AND", "Not" and "D" match the same as their lowercase forms.
        String unparsedComposition = composition.substring(pos.intValue()).toLowerCase();

        Matcher matcher = pattern.matcher(unparsedComposition);
        if (matcher.find()) {
            String token = matcher.group("token");

            pos.add(token.length());

            return getCompositionToken(allowedNumbers, token);
        }
        // pos is not advanced here, so a caller that keeps consuming after INVALID stays at the
        // same position.
        return INVALID;
    }

    /**
     * Only the six fixed tokens or a run of digits reach this method, because the pattern admits
     * nothing else.
     */
    private CompositionToken getCompositionToken(final List<Long> allowedNumbers, final String token) {
        switch (token) {
            case "and":
                return AND;
            case "or":
                return OR;
            case "not":
                return NOT;
            case "(":
                return BRACKET_LEFT;
            case ")":
                return BRACKET_RIGHT;
            case ID_PLACEHOLDER:
                return ID_NOT_FOUND;
        }
        // Leading zeros are dropped, so "007" is treated as 7. A run of digits beyond the long
        // range throws NumberFormatException.
        if (allowedNumbers.contains(Long.valueOf(token))) {
            return NUMBER;
        }
        return INVALID_NUMBER;
    }
}
