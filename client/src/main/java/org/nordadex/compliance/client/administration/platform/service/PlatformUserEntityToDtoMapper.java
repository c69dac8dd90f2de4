/*
 * Spring bean that builds a new PlatformUserDTO from a PlatformUser entity, copying the id,
 * username, designation and password hash and converting the user's platform through
 * PlatformEntityToDtoMapper; both PlatformService and PlatformUserService use it.
 */
package org.nordadex.compliance.client.administration.platform.service;

import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.mapper.AbstractMapper;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;

@Component
public class PlatformUserEntityToDtoMapper extends AbstractMapper<PlatformUser, PlatformUserDTO> {
    @Inject
    private PlatformEntityToDtoMapper platformEntityToDtoMapper;

    @Override
    public PlatformUserDTO map(PlatformUser sourceObject) {
        PlatformUserDTO platformUser = new PlatformUserDTO();
        platformUser.setId(sourceObject.getId());
        platformUser.setUsername(sourceObject.getUsername());
        platformUser.setDesignation(sourceObject.getDesignation());
        platformUser.setPasswordHash(sourceObject.getPasswordHash());
        // Reads the entity's platform, so a user without one fails here with a
        // NullPointerException in the platform mapper.
        platformUser.setPlatform(platformEntityToDtoMapper.map(sourceObject.getPlatform()));
        return platformUser;
    }
}
