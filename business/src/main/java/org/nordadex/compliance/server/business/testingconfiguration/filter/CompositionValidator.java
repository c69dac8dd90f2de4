package org.nordadex.compliance.server.business.testingconfiguration.filter;

import static org.nordadex.compliance.server.business.testingconfiguration.filter.CompositionToken.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.mutable.MutableInt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Validation for Rule composition.
 */
@Component
public class CompositionValidator {
    private CompositionConsumer compositionConsumer;
    /**
     * The key is the current token. The list holds the tokens allowed directly before it. For
     * example, AND is accepted only after NUMBER or BRACKET_RIGHT, so "1 and and 2" fails with
     * INVALID_SYNTAX.
     */
    private static Map<CompositionToken, List<CompositionToken>> allowedAfter = new HashMap<>();

    static {
        allowedAfter.put(NUMBER, Arrays.asList(START, AND, OR, BRACKET_LEFT, NOT));
        allowedAfter.put(AND, Arrays.asList(NUMBER, BRACKET_RIGHT));
        allowedAfter.put(OR, Arrays.asList(NUMBER, BRACKET_RIGHT));
        // NOT may only follow AND or OR, and only NUMBER or BRACKET_LEFT may follow NOT. So "1 and
        // not 2" is accepted, but "not 1" at the start is rejected.
        allowedAfter.put(NOT, Arrays.asList(AND, OR));
        allowedAfter.put(BRACKET_LEFT, Arrays.asList(START, AND, OR, NOT, BRACKET_LEFT));
        allowedAfter.put(BRACKET_RIGHT, Arrays.asList(NUMBER, BRACKET_RIGHT));
        allowedAfter.put(END, Arrays.asList(NUMBER, BRACKET_RIGHT, START)); // Start is for empty composition string
    }

    @Autowired
    public CompositionValidator(CompositionConsumer compositionConsumer) {
        this.compositionConsumer = compositionConsumer;
    }

    /**
     * Validates a rule composition string.
     * @param composition rule composition String
     * @param ruleIds numbers that can occur as operands in the composition string. If a number is not in the List the status {@link ValidationResult.Status#INVALID_RULE} is returned.
     * @return Validation result with status and composition string from position where composition has first issue.
     */
    public ValidationResult validate(final String composition, final List<Long> ruleIds) {
        // consume advances pos. lastPos is where the current token began, so error results carry
        // the rest of the composition starting at the offending token.
        MutableInt pos = new MutableInt(0);
        int numberBrackets = 0;
        CompositionToken lastToken = CompositionToken.START;
        int lastPos = pos.intValue();
        CompositionToken token = compositionConsumer.consume(composition, pos, ruleIds);
        while (token != END) {
            if (token == INVALID) {
                return new ValidationResult(ValidationResult.Status.INVALID_OPERAND, composition.substring(pos.intValue()));
            }
            if (token == INVALID_NUMBER) {
                return new ValidationResult(ValidationResult.Status.INVALID_RULE, composition.substring(lastPos));
            }

            if (token == ID_NOT_FOUND) {
                return new ValidationResult(ValidationResult.Status.ID_NOT_AVAILABLE, composition.substring(lastPos));
            }

            // Update brackets
            numberBrackets = updateNumberBrackets(numberBrackets, token);

            // Every token consume can return at this point needs an entry in allowedAfter,
            // otherwise get returns null.
            if (!allowedAfter.get(token).contains(lastToken)) {
                return new ValidationResult(ValidationResult.Status.INVALID_SYNTAX, composition.substring(lastPos));
            }
            lastToken = token;
            lastPos = pos.intValue();
            token = compositionConsumer.consume(composition, pos, ruleIds);
        }

        // END is checked against the last token, so a trailing operator such as "1 and" gives
        // PREMATURE_END. Bracket balance is only checked after the syntax has passed.
        if (!allowedAfter.get(token).contains(lastToken)) {
            return new ValidationResult(ValidationResult.Status.PREMATURE_END, composition);
        }

        if (numberBrackets > 0) {
            return new ValidationResult(ValidationResult.Status.MISSING_BRACKETS_RIGHT, composition);
        }

        if (numberBrackets < 0) {
            return new ValidationResult(ValidationResult.Status.MISSING_BRACKETS_LEFT, composition);
        }

        return new ValidationResult(ValidationResult.Status.VALID, "");
    }

    /**
     * Example "1) and (2": the count goes to -1 at ")" and stays there at "(", giving
     * MISSING_BRACKETS_LEFT. Without the guard it would return to 0 and the composition would
     * count as VALID.
     */
    private int updateNumberBrackets(int numberBrackets, CompositionToken token) {
        int updatedNumberBrackets = numberBrackets;

        // once a closing bracket came before its opening one, the count stays negative
        if (token == BRACKET_LEFT && updatedNumberBrackets >= 0) {
            updatedNumberBrackets++;
        } else if (token == BRACKET_RIGHT) {
            updatedNumberBrackets--;
        }
        return updatedNumberBrackets;
    }
}
