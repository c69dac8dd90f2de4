/*
 * Spring bean that builds a new PlatformUser entity from a user DTO, copying the id, username,
 * designation and password hash and converting the nested platform with PlatformDtoToEntityMapper;
 * PlatformUserService uses it before saving.
 */
package org.nordadex.compliance.client.administration.platform.service;

import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.mapper.AbstractMapper;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;

@Component
public class PlatformUserDtoToEntityMapper extends AbstractMapper<PlatformUserDTO, PlatformUser> {
    @Inject
    private PlatformDtoToEntityMapper platformDtoToEntityMapper;

    @Override
    public PlatformUser map(PlatformUserDTO sourceObject) {
        PlatformUser platformUser = new PlatformUser();
        platformUser.setId(sourceObject.getId());
        platformUser.setUsername(sourceObject.getUsername());
        platformUser.setDesignation(sourceObject.getDesignation());
        platformUser.setPasswordHash(sourceObject.getPasswordHash());
        // The DTO must carry a platform, because a null one makes PlatformDtoToEntityMapper throw
        // a NullPointerException.
        platformUser.setPlatform(platformDtoToEntityMapper.map(sourceObject.getPlatform()));
        return platformUser;
    }
}
