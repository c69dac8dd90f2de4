/*
 * Reads the attachment references belonging to a business message through the Spring Data
 * repository, and bulk-deletes references by platform id or platform user id with named JPA
 * queries run on the EntityManager.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service;

import java.util.List;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;
import org.nordadex.compliance.client.persistence.usecase.domain.AttachmentReference;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.persistence.usecase.repository.AttachmentReferenceRepository;

@Service
public class AttachmentReferenceService {

    @PersistenceContext
    private EntityManager entityManager;

    @Inject
    private AttachmentReferenceRepository attachmentReferenceRepository;

    public List<AttachmentReference> findByBusinessMessage(BusinessMessage businessMessage) {
        return attachmentReferenceRepository.findByBusinessMessage(businessMessage);
    }


    public void deleteAttachmentReferencesByPlatformId(Long platformId){
        // The named query takes the id as positional parameter 1; as a JPA bulk statement it needs
        // an active transaction and skips entities already loaded in the persistence context.
        entityManager.createNamedQuery("deleteAttachmentReferencesByPlatformId")
                .setParameter(1, platformId)
                .executeUpdate();
    }


    public void deleteAttachmentReferencesByPlatformUserId(Long platformUserId){
        entityManager.createNamedQuery("deleteAttachmentReferencesByPlatformUserId")
                .setParameter(1, platformUserId)
                .executeUpdate();
    }
}
