package org.nordadex.compliance.server.persistence.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.nordadex.compliance.server.persistence.entity.StoredAttachment;

/**
 * Repository that provides database access for {@link StoredAttachment}s.
 */
@Repository
public interface StoredAttachmentRepository extends JpaRepository<StoredAttachment, String> {

    /**
     * Gets the StoredAttachment with the id {@code id}.
     *
     * @param id the id of the StoredAttachment.
     * @return the StoredAttachment with the given id, or {@code null} if no such StoredAttachment exists
     */
    StoredAttachment findById(String id);
}
