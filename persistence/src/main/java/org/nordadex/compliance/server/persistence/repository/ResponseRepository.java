package org.nordadex.compliance.server.persistence.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.persistence.entity.Response;

/**
 * The active default lookup returns a single result. It gives null when no active configuration
 * has the operation type, and fails when several do, so at most one context may be active per
 * type.
 */
@Repository
public interface ResponseRepository extends JpaRepository<Response, Long> {

    /**
     * Retrieves the currently active default response for the given {@code OperationType}.
     *
     * @param operationType the {@code OperationType} for which the active default for should be returned.
     * @return the {@code Response} which is currently activated as default response for the given {@code OperationType}.
     */
    @Query("SELECT t.defaultResponse FROM TestingConfiguration t WHERE t.testingContext.active = true AND t.operationType = :operationType")
    Response findActiveDefaultResponse(@Param("operationType") OperationType operationType);
}
