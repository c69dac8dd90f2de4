package org.nordadex.compliance.server.persistence.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.persistence.entity.Filter;
import org.nordadex.compliance.server.persistence.entity.TestingConfiguration;

@Repository
public interface FilterRepository extends JpaRepository<Filter, Long> {

    /**
     * Only the derived query below binds this name. The other queries use literal parameter names.
     */
    String PARAM_TESTING_CONFIGURATION_ID = "testingConfigurationId";

    /**
     * Returns an empty list for an unknown id. findActiveFilterByOperationTypeAscendingOrdernumber
     * uses an inner JOIN FETCH on the response, so filters without a response are not returned. If
     * several contexts are active, their filters are merged into one ordering.
     */
    List<Filter> findByTestingConfigurationIdOrderByOrderNumberAsc(@Param(PARAM_TESTING_CONFIGURATION_ID) Long testingConfigurationId);

    /**
     * Finds out if there exists any filter in a testing configuration with an order number higher than
     * the one provided.
     *
     * @param orderNumber            the order number to compare the other order numbers to.
     * @param testingConfigurationId the id of the testing configuration to look in for filters.
     * @return true, if there is at least one other filter in this config with a higher order number
     * or false, if this is the highest order number in this testing configuration.
     */
    @Query("SELECT CASE WHEN COUNT(f) > 0 THEN true ELSE false END FROM Filter f WHERE f.orderNumber > :orderNumber AND f.testingConfiguration.id = :testingConfigurationId")
    boolean existsHigherOrderNumberForTestingConfiguration(@Param("orderNumber") Long orderNumber,
                                                           @Param("testingConfigurationId") Long testingConfigurationId);

    /**
     * calculates the highest order number for filters in a testing configuration.
     *
     * @param testingConfigurationId the id of the testing configuration to find the current max
     *                               order number for.
     * @return the current max order number
     */
    @Query("SELECT MAX(f.orderNumber) FROM Filter f WHERE f.testingConfiguration.id = :testingConfigurationId")
    Long findMaxOrderNumberByTestingConfigurationId(@Param("testingConfigurationId") Long testingConfigurationId);

    /**
     * Finds the filter entity with a specific order number in a specific testing configuration.
     *
     * @param orderNumber          the order number to look for.
     * @param testingConfiguration the config to look for the filter.
     * @return the filter with the given order number in the given testing configuration,
     * or null, if no such filter exists.
     */
    Filter findByOrderNumberAndTestingConfiguration(Long orderNumber, TestingConfiguration testingConfiguration);

    /**
     * Set all filters in a testing configuration with an order number higher than {@code orderNumber} to
     * their order number decreased by one.
     *
     * @param orderNumber          the order number to base the decrement on.
     * @param testingConfigurationId the config to look for filters.
     */
    @Modifying
    @Query("UPDATE Filter f SET f.orderNumber = f.orderNumber - 1 WHERE f.orderNumber > :orderNumber AND f.testingConfiguration.id = :testingConfigurationId")
    void decreaseSubsequentOrderNumbers(@Param("testingConfigurationId") Long testingConfigurationId,
                                        @Param("orderNumber") Long orderNumber);

    /**
     * Retrieves the operation type of the testing configuration of the filter identified by passed {@code filterId}.
     *
     * @param filterId the id of the filter.
     * @return the operation type of the testing configuration of the filter identified by passed {@code filterId}.
     */
    @Query("SELECT filter.testingConfiguration.operationType FROM Filter filter WHERE filter.id = :filterId")
    OperationType findOperationTypeForFilter(@Param("filterId") Long filterId);

    /**
     * Retrieves the descriptions of the filters in the testing configuration identified by passed {@code testingConfigurationId}.
     *
     * @param testingConfigurationId the id of the testing configuration.
     * @return the descriptions of the filters in the testing configuration identified by passed {@code testingConfigurationId}.
     */
    @Query("SELECT filter.description FROM Filter filter WHERE filter.testingConfiguration.id = :testingConfigurationId")
    List<String> findDescriptionByTestingConfiguration(@Param("testingConfigurationId") Long testingConfigurationId);

    /**
     * Gets the description of the filter connected to {@code responseId}.
     *
     * @param responseId the response to find the filter for.
     * @return the description or null, if no filter exists for this response
     */
    @Query("SELECT f.description FROM Filter f WHERE f.response.id = :responseId")
    String getDescriptionByResponseId(@Param("responseId") Long responseId);

    /**
     * Gets all filters for an operation type from the testing configurations of the active testing context.
     *
     * @param operationType the operation type to look for.
     * @return a list of active filter for the given operation type.
     */
    @Query("SELECT f FROM Filter f JOIN FETCH f.response WHERE f.testingConfiguration.operationType = :operationType AND f.testingConfiguration.testingContext.active = true ORDER BY f.orderNumber ASC")
    List<Filter> findActiveFilterByOperationTypeAscendingOrdernumber(
            @Param("operationType") OperationType operationType
    );

}
