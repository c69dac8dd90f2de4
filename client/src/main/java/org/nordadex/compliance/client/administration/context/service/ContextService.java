/*
 * Reads, saves and deletes the test contexts of platform users, one transaction per call,
 * converting between ContextDTO and the Context entity. Saving maps the DTO to a new entity and
 * writes the stored id back into the same DTO; reads map each entity to a fresh DTO with its
 * platform user. Deleting one context first deletes the requests recorded under it.
 */
package org.nordadex.compliance.client.administration.context.service;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.transaction.Transactional;

import org.springframework.stereotype.Service;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserDtoToEntityMapper;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserEntityToDtoMapper;
import org.nordadex.compliance.client.persistence.administration.domain.Context;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;
import org.nordadex.compliance.client.persistence.administration.repository.ContextRepository;
import org.nordadex.compliance.client.persistence.administration.repository.PlatformUserRepository;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.RequestService;

/**
 * The test contexts of the platform users; deleting one deletes the requests recorded under it.
 */
@Service
@Transactional
public class ContextService {
    @Inject
    private ContextRepository contextRepository;

    @Inject
    private PlatformUserRepository platformUserRepository;

    @Inject
    private ContextDtoToEntityMapper contextDtoToEntityMapper;

    @Inject
    private PlatformUserDtoToEntityMapper platformUserDtoToEntityMapper;

    @Inject
    private PlatformUserEntityToDtoMapper platformUserEntityToDtoMapper;

    @Inject
    private RequestService requestService;

    public ContextDTO saveContext(ContextDTO contextDTO) {
        Context saved = contextRepository.save(contextDtoToEntityMapper.map(contextDTO));
        // The passed DTO itself is returned with the id set, so a DTO sent in with id 0 now
        // carries the stored id.
        contextDTO.setId(saved.getId());
        return contextDTO;
    }

    /**
     * @return the context of that name of the user, or null
     */
    public ContextDTO findByNameAndPlatformUser(String name, PlatformUserDTO platformUser) {
        // A user without an id cannot own a stored context, so the lookup is skipped.
        if (platformUser == null || platformUser.getId() == null) {
            return null;
        }
        Context context = contextRepository.findByPlatformUser_IdAndName(platformUser.getId(), name);
        return context == null ? null : map(context);
    }

    public List<ContextDTO> findByPlatformUser(PlatformUserDTO platformUser) {
        // The DTO is mapped to an entity only to serve as the query argument.
        PlatformUser user = platformUserDtoToEntityMapper.map(platformUser);
        return contextRepository.findByPlatformUser(user).stream().map(this::map).collect(Collectors.toList());
    }

    public void deleteById(long contextId) {
        // Requests go first, so none is left pointing at a removed context.
        requestService.deleteByContextId(contextId);
        contextRepository.delete(contextId);
    }

    public void deleteContextByPlatformId(long platformId) {
        // Deletes the contexts of every user of the platform; a platform without users deletes
        // nothing.
        platformUserRepository.findByPlatformId(platformId).forEach(user -> deleteByPlatformUserId(user.getId()));
    }

    public void deleteByPlatformUserId(long platformUserId) {
        // One repository call removes the user's contexts, without going through requestService.
        contextRepository.deleteByPlatformUserId(platformUserId);
    }

    private ContextDTO map(Context context) {
        // Id and description are set afterwards because the constructor takes only name and user.
        ContextDTO contextDTO = new ContextDTO(context.getName(), platformUserEntityToDtoMapper.map(context.getPlatformUser()));
        contextDTO.setId(context.getId());
        contextDTO.setDescription(context.getDescription());
        return contextDTO;
    }
}
