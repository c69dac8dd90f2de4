/*
 * Builds a new RuleDTO from a Rule entity by passing its id, attribute, condition and value to the
 * DTO constructor in that order.
 */
package org.nordadex.compliance.server.business.testingconfiguration.rule;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToDtoMapper;
import org.nordadex.compliance.server.persistence.entity.Rule;

@Component
public class RuleToDtoMapper extends AbstractToDtoMapper<Rule, RuleDTO> {


    @Override
    protected RuleDTO mapInternal(Rule rule) {
        return new RuleDTO(rule.getId(), rule.getAttribute(), rule.getCondition(), rule.getValue());
    }
}
