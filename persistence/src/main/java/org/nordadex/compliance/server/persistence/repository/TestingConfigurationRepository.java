package org.nordadex.compliance.server.persistence.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.persistence.entity.Response;
import org.nordadex.compliance.server.persistence.entity.TestingConfiguration;

/**
 * The lookups return single results, so at most one configuration may exist per operation type and
 * context. The active variants fail when several active contexts match the type and give null when
 * none does. Selecting through defaultResponse joins it, so a configuration without a default
 * response also yields null. findDefaultResponse gives null for an unknown id.
 */
@Repository
public interface TestingConfigurationRepository extends JpaRepository<TestingConfiguration, Long> {

    /**
     * Retrieves a {@code TestingConfiguration} for the given {@code OperationType} and {@code TestingContext}.
     * If no such {@code TestingConfiguration} exists, {@code null} will be returned.
     *
     * @param operationType the {@code OperationType} of the requested {@code TestingConfiguration}.
     * @param testingContextId the id of the {@code TestingContext} for the requested {@code TestingConfiguration}.
     * @return the {@code TestingConfiguration} which belongs to the given {@code OperationType} and {@code TestingContext}.
     */
    TestingConfiguration findByOperationTypeAndTestingContextId(OperationType operationType, Long testingContextId);

    /**
     * Gets the default response for a testing configuration.
     *
     * @param testingConfigurationId the testing configuration to get the default
     *                               response for
     * @return the default response
     */
    @Query("SELECT conf.defaultResponse FROM TestingConfiguration conf WHERE conf.id = :testingConfigurationId")
    Response findDefaultResponse(@Param("testingConfigurationId") Long testingConfigurationId);

    /**
     * Retrieves the xml code of the currently active default response for the given {@code OperationType}.
     *
     * @param operationType the operation type for which the active default response should be retrieved.
     * @return the xml code of the default response to use for the given operation type.
     */
    @Query("SELECT conf.defaultResponse.responseAsString FROM TestingConfiguration conf WHERE conf.operationType = :operationType AND conf.testingContext.active = true")
    String findActiveDefaultResponseTextByOperationType(@Param("operationType") OperationType operationType);

    /**
     * Retrieves the default {@code Response} of the {@code TestingConfiguration} for a specific {@code OperationType}
     * in the {@code TestingContext} flagged as {@code active}.
     * @param operationType specific {@code OperationType}.
     * @return the default {@code Response} of the active {@code TestingConfiguration}.
     */
    @Query("SELECT conf.defaultResponse FROM TestingConfiguration conf WHERE conf.operationType = :operationType AND conf.testingContext.active = true")
    Response findActiveDefaultResponseByOperationType(@Param("operationType") OperationType operationType);
}
