/*
 * Spring bean that builds a new PlatformDTO from a Platform entity, copying only the id,
 * designation and wsPort; PlatformService and PlatformUserEntityToDtoMapper use it, and a null
 * entity fails with a NullPointerException.
 */
package org.nordadex.compliance.client.administration.platform.service;

import org.springframework.stereotype.Component;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.api.mapper.AbstractMapper;
import org.nordadex.compliance.client.persistence.administration.domain.Platform;

@Component
public class PlatformEntityToDtoMapper extends AbstractMapper<Platform, PlatformDTO> {

    @Override
    public PlatformDTO map(Platform sourceObject) {
        PlatformDTO platform = new PlatformDTO();
        platform.setId(sourceObject.getId());
        platform.setDesignation(sourceObject.getDesignation());
        platform.setWsPort(sourceObject.getWsPort());
        return platform;
    }
}
