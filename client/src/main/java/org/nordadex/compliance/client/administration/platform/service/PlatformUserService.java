/*
 * Transactional service for platform users: it saves a user through the DTO and entity mappers,
 * looks users up by id or by username within a platform, and deletes a user together with every
 * record tied to that user. The delete sequence follows PlatformService.deletePlatform but keys
 * each step on the user id. Because the class is @Transactional, a runtime exception in any delete
 * step rolls back the ones before it.
 */
package org.nordadex.compliance.client.administration.platform.service;

import javax.inject.Inject;
import javax.transaction.Transactional;

import org.springframework.stereotype.Service;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.context.service.ContextService;
import org.nordadex.compliance.client.administration.enrollment.EnrollmentService;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;
import org.nordadex.compliance.client.persistence.administration.repository.PlatformUserRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.CertificateItemRepository;
import org.nordadex.compliance.client.usecase.base.message.service.MessageRecordDetailsService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.AttachmentReferenceService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.AttachmentService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.RequestService;

@Service
@Transactional
public class PlatformUserService {
    @Inject
    private CertificateItemRepository certificateItemRepository;

    @Inject
    private PlatformUserRepository platformUserRepository;

    @Inject
    private PlatformUserDtoToEntityMapper platformUserDtoToEntityMapper;

    @Inject
    private PlatformUserEntityToDtoMapper platformUserEntityToDtoMapper;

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
     * Unlike PlatformService.savePlatform, this leaves the given DTO unchanged; the result is a
     * new DTO mapped from the saved entity, so it carries the stored id and the saved user's
     * platform.
     */
    public PlatformUserDTO savePlatformUser(PlatformUserDTO platformUserDTO) {
        PlatformUser platformUser = platformUserDtoToEntityMapper.map(platformUserDTO);
        PlatformUser saved = platformUserRepository.save(platformUser);
        return platformUserEntityToDtoMapper.map(saved);
    }

    public void deleteUser(PlatformUserDTO platformUser) {
        long platformUserId = platformUser.getId();
        // dependent records are removed first, the user itself last
        //enrollments
        this.enrollmentService.deleteByPlatformUserId(platformUserId);
        this.attachmentService.deleteAttchmentsByPlatfomUserId(platformUserId);
        this.messageRecordDetailsService.deleteRequestsDetailsByPlatformUserId(platformUserId);
        this.attachmentReferenceService.deleteAttachmentReferencesByPlatformUserId(platformUserId);
        this.certificateItemRepository.deleteByPlatformUserId(platformUserId);
        this.messageRecordDetailsService.deleteBusinessMessagesByPlatformUserId(platformUserId);
        this.requestService.deleteRequestByPlatformUserId(platformUserId);
        // Contexts are deleted after requests and before the user row, the same position they have
        // in PlatformService.deletePlatform.
        this.contextService.deleteByPlatformUserId(platformUserId);
        this.platformUserRepository.delete(platformUserId);
    }

    /**
     * An unknown id gives null to the mapper, which then throws a NullPointerException.
     */
    public PlatformUserDTO findPlatformUserByIdWithPlatform(Long userId) {
        return platformUserEntityToDtoMapper.map(platformUserRepository.findByIdWithPlatform(userId));
    }

    /**
     * Returns null both for a null platform and when the platform has no user with this username;
     * only the platform's id is used for the lookup.
     */
    public PlatformUserDTO findByUsernameAndPlatform(String username, PlatformDTO platform) {
        if (platform == null ) {
            return null ;
        }
        PlatformUser platformUser = this.platformUserRepository.findByUsernameAndPlatform_Id(username, platform.getId());
        if (platformUser != null) {
            return platformUserEntityToDtoMapper.map(platformUser);
        }
        return null;
    }

    /**
     * Uses the same mapping as findPlatformUserByIdWithPlatform but goes through findOne; an
     * unknown id also ends in a NullPointerException from the mapper.
     */
    public PlatformUserDTO findPlatformUserById(Long platformUserId) {
        return platformUserEntityToDtoMapper.map(platformUserRepository.findOne(platformUserId));
    }
}
