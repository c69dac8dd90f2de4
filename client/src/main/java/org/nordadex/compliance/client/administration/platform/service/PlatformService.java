/*
 * Transactional service for platforms: it saves platforms, loads them by id or by wsPort, and
 * deletes a platform together with all records tied to it, converting between entities and DTOs
 * with the injected mappers. Callers work only with DTOs and PlatformWithUsers, while entities
 * stay inside the service. Because the class is @Transactional, each public method runs in one
 * transaction, so a runtime exception part way through deletePlatform undoes the deletions already
 * made.
 */
package org.nordadex.compliance.client.administration.platform.service;

import java.util.List;

import javax.inject.Inject;
import javax.transaction.Transactional;

import org.springframework.stereotype.Service;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.context.service.ContextService;
import org.nordadex.compliance.client.administration.enrollment.EnrollmentService;
import org.nordadex.compliance.client.administration.platform.domain.PlatformWithUsers;
import org.nordadex.compliance.client.persistence.administration.domain.Platform;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformId;
import org.nordadex.compliance.client.persistence.administration.repository.PlatformRepository;
import org.nordadex.compliance.client.persistence.administration.repository.PlatformUserRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.CertificateItemRepository;
import org.nordadex.compliance.client.usecase.base.message.service.MessageRecordDetailsService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.AttachmentReferenceService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.AttachmentService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.RequestService;

@Service
@Transactional
public class PlatformService {
    /**
     * Certificate items are deleted straight through this repository in deletePlatform, while the
     * other dependent records go through their services.
     */
    @Inject
    private CertificateItemRepository certificateItemRepository;

    @Inject
    private PlatformRepository platformRepository;

    @Inject
    private PlatformUserRepository platformUserRepository;

    @Inject
    private PlatformUserEntityToDtoMapper platformUserEntityToDtoMapper;

    @Inject
    private PlatformEntityToDtoMapper platformEntityToDtoMapper;

    @Inject
    private PlatformDtoToEntityMapper platformDtoToEntityMapper;

    @Inject
    private ContextService contextService;

    @Inject
    private RequestService requestService;

    @Inject
    private MessageRecordDetailsService messageRecordDetailsService;

    @Inject
    private AttachmentService attachmentService;

    @Inject
    private AttachmentReferenceService attachmentReferenceService;

    @Inject
    private EnrollmentService enrollmentService;

    /**
     * The caller's DTO is updated in place with the stored entity's id and then returned; no new
     * DTO is made.
     */
    public PlatformDTO savePlatform(PlatformDTO platformDTO) {
        Platform platform = platformDtoToEntityMapper.map(platformDTO);
        Platform saved = platformRepository.save(platform);
        platformDTO.setId(saved.getId());
        return platformDTO;
    }

    /**
     * Makes two lookups with the same id: the platform itself, and its users by platform id as a
     * long. If findOne finds nothing, the platform mapper receives null and throws.
     */
    public PlatformWithUsers loadPlatformWithUsers(PlatformId id) {
        PlatformDTO platform = platformEntityToDtoMapper.map(platformRepository.findOne(id.getValue()));
        List<PlatformUserDTO> users = platformUserEntityToDtoMapper.map(platformUserRepository.findByPlatformId(id.getValue().longValue()));
        return new PlatformWithUsers(platform, users);
    }

    public List<PlatformDTO> loadAllPlatforms() {
        return platformEntityToDtoMapper.map(platformRepository.findAll());
    }

    public void deletePlatform(PlatformDTO platform) {
        long platformId = platform.getId();
        // dependent records are removed first, the platform itself last
        //enrollments
        this.enrollmentService.deleteByPlatformId(platformId);
        this.attachmentService.deleteAttchmentsByPlatfomId(platformId);
        this.messageRecordDetailsService.deleteRequestsDetailsByPlatformId(platformId);
        this.attachmentReferenceService.deleteAttachmentReferencesByPlatformId(platformId);
        this.certificateItemRepository.deleteByPlatformId(platformId);
        this.messageRecordDetailsService.deleteBusinessMessagesByPlatformId(platformId);
        this.requestService.deleteRequestByPlatformId(platformId);
        this.contextService.deleteContextByPlatformId(platformId);
        // Users of the platform are deleted after the requests, messages, attachments and contexts
        // above and just before the platform row, which matches the order PlatformUserService uses
        // for a single user.
        this.platformUserRepository.deleteUsersByPlatformId(platformId);
        this.platformRepository.delete(platformId);
    }

    /**
     * There is no null check here, unlike findPlatformByWsPort: an unknown id hands null to the
     * mapper, which throws a NullPointerException.
     */
    public PlatformDTO findPlatformById(Long platformId) {
        return platformEntityToDtoMapper.map(platformRepository.findOne(platformId));
    }

    /**
     * Returns null instead of throwing when no platform has this wsPort.
     */
    public PlatformDTO findPlatformByWsPort(String wsPort) {
        Platform platform = platformRepository.findByWsPort(wsPort);
        if (platform == null) {
            return null;
        } else {
            return platformEntityToDtoMapper.map(platform);
        }
    }

    /**
     * Answers from the repository without loading or mapping a Platform.
     */
    public boolean existsByWsPort(String value) {
        return platformRepository.existsByWsPort(value);
    }
}
