/*
 * Converts a Filter entity into a FilterDTO, copying its id, description, order number and rule
 * composition and the ids of its testing configuration and response.
 */
package org.nordadex.compliance.server.business.testingconfiguration.filter;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToDtoMapper;
import org.nordadex.compliance.server.persistence.entity.Filter;

@Component
public class FilterToDtoMapper extends AbstractToDtoMapper<Filter, FilterDTO> {

    @Override
    protected FilterDTO mapInternal(Filter filter) {
        FilterDTO filterDTO = new FilterDTO();
        filterDTO.setId(filter.getId());
        filterDTO.setDescription(filter.getDescription());
        filterDTO.setOrderNumber(filter.getOrderNumber());
        filterDTO.setTestingConfigurationId(filter.getTestingConfiguration().getId());
        filterDTO.setRuleComposition(filter.getRulesComposition());
        // The response is read without a null check, so the filter must have one, as filters
        // created by newFilter do.
        filterDTO.setResponseId(filter.getResponse().getId());
        return filterDTO;
    }
}
