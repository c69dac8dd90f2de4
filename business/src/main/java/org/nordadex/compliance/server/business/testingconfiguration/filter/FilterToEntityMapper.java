/*
 * Copies only the description and rule composition from a FilterDTO onto the given Filter entity
 * and returns that same entity; all other fields stay as they were.
 */
package org.nordadex.compliance.server.business.testingconfiguration.filter;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToEntityMapper;
import org.nordadex.compliance.server.persistence.entity.Filter;

@Component
public class FilterToEntityMapper extends AbstractToEntityMapper<FilterDTO, Filter> {

    @Override
    protected Filter mapInternal(FilterDTO filterDTO, Filter filter) {
        filter.setDescription(filterDTO.getDescription());
        filter.setRulesComposition(filterDTO.getRuleComposition());

        return filter;
    }
}
