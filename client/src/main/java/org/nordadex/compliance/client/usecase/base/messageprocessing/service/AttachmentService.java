/*
 * Looks up attachments by request details or by id through AttachmentRepository, and removes
 * attachments in bulk by platform id or platform user id with named JPA queries. Finders delegate
 * directly to the repository, while the deletes bypass it and act on the database through the
 * EntityManager.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service;

import java.util.List;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;
import org.nordadex.compliance.client.persistence.usecase.repository.AttachmentRepository;

@Service
public class AttachmentService {

    @PersistenceContext
    private EntityManager entityManager;

    @Inject
    private AttachmentRepository attachmentRepository;

    public List<Attachment> findByRequestDetails(RequestDetails requestDetails) {
        return attachmentRepository.findByRequestDetails(requestDetails);
    }

    public Attachment findOneByRequestDetails(RequestDetails requestDetails) {
        // Delegates to a repository query that yields a single attachment for the request details,
        // unlike findByRequestDetails which returns the whole list.
        return attachmentRepository.findOneByRequestDetails(requestDetails);
    }

    public Attachment findOne(Long attachmentId) {
        return attachmentRepository.findOne(attachmentId);
    }

    public void deleteAttchmentsByPlatfomId(Long platformId){
        // Positional parameter 1 carries the platform id; like any JPA executeUpdate this needs an
        // active transaction.
        entityManager.createNamedQuery("deleteAttachmentsByPlatformId")
                .setParameter(1, platformId)
                .executeUpdate();

    }

    public void deleteAttchmentsByPlatfomUserId(Long platformUserId){
        entityManager.createNamedQuery("deleteAttachmentsByPlatformUserId")
                .setParameter(1, platformUserId)
                .executeUpdate();

    }
}
