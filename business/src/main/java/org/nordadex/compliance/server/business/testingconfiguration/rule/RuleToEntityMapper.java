/*
 * Copies attribute, condition type and value from a RuleDTO onto the given Rule entity and returns
 * that same entity.
 */
package org.nordadex.compliance.server.business.testingconfiguration.rule;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToEntityMapper;
import org.nordadex.compliance.server.persistence.entity.Rule;

@Component
public class RuleToEntityMapper extends AbstractToEntityMapper<RuleDTO, Rule> {


    @Override
    protected Rule mapInternal(RuleDTO ruleDTO, Rule rule) {
        // Id and filter are not touched, which is why RuleService.add sets the filter itself.
        rule.setAttribute(ruleDTO.getAttribute());
        rule.setCondition(ruleDTO.getConditionType());
        rule.setValue(ruleDTO.getValue());
        return rule;
    }
}
