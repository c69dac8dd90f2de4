package org.nordadex.compliance.server.persistence.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.nordadex.compliance.server.persistence.entity.NordadexAttachment;

/**
 * Holds attachments. The single-result lookup expects at most one per message and primary flag,
 * and gives null when none matches.
 */
public interface OsciMessageContentRepository extends JpaRepository<NordadexAttachment, Long> {

    /**
     * Gets the primary (true) or secondary (false) payload data (content) of an osci message (bytes).
     *
     * @param osciMessageId unique ID of the osci message.
     * @param primary       primary (true) or secondary (false) message content.
     * @return the required content.
     */
    NordadexAttachment findByOsciMessageIdAndPrimary(final Long osciMessageId, final boolean primary);

}
