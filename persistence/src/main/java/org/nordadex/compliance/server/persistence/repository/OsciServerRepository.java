/*
 * Gives Spring Data JPA access to OsciServer entities through inherited CRUD methods, keyed by
 * Long ids.
 */
package org.nordadex.compliance.server.persistence.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.nordadex.compliance.server.persistence.entity.OsciServer;

public interface OsciServerRepository extends JpaRepository<OsciServer, Long> {
}
