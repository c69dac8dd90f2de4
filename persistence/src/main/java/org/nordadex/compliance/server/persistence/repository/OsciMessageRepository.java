package org.nordadex.compliance.server.persistence.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;
import org.nordadex.compliance.server.persistence.entity.OsciMessage;

/**
 * <p>Repository for osci messages.</p>
 */
public interface OsciMessageRepository extends JpaRepository<OsciMessage, Long> {

    /**
     * Gets a list with all osci messages of an osci server configuration.
     *
     * @param osciServerId unique ID of related osci server configuration.
     * @return a list with all entries.
     */
    List<OsciMessage> findByOsciServerId(Long osciServerId);

    @Transactional
    Long deleteByOsciServerId(final Long osciServerId);

    OsciMessage findByMessageId(final String messageId);
}
