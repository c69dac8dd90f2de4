/*
 * Spring component that builds a new Context entity from a ContextDTO, copying name and
 * description and mapping the platform user through the user mapper.
 */
package org.nordadex.compliance.client.administration.context.service;

import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.mapper.AbstractMapper;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserDtoToEntityMapper;
import org.nordadex.compliance.client.persistence.administration.domain.Context;

@Component
public class ContextDtoToEntityMapper extends AbstractMapper<ContextDTO, Context> {
    @Inject
    private PlatformUserDtoToEntityMapper platformUserDtoToEntityMapper;

    @Override
    public Context map(ContextDTO sourceObject) {
        Context context = new Context();
        // An id of 0 marks a context not yet stored and becomes null, so saving creates a new row;
        // any other id is kept, so saving writes to that row.
        context.setId(sourceObject.getId() == 0 ? null : sourceObject.getId());
        context.setName(sourceObject.getName());
        context.setDescription(sourceObject.getDescription());
        context.setPlatformUser(platformUserDtoToEntityMapper.map(sourceObject.getPlatformUser()));
        return context;
    }
}
