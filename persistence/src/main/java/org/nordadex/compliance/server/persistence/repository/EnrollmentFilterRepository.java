package org.nordadex.compliance.server.persistence.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.nordadex.compliance.server.persistence.entity.EnrollmentFilter;
import org.nordadex.compliance.server.persistence.entity.TestingConfiguration;

/**
 * Filters of one testing configuration are ordered by orderNumber. The max lookup yields null for
 * a configuration without filters. The decrease is a bulk update, so filters already loaded in the
 * session keep their old orderNumber.
 */
@Repository
public interface EnrollmentFilterRepository extends JpaRepository<EnrollmentFilter, Long> {

    /**
     * Shared name under which the testing configuration id is bound as a query parameter.
     */
    String PARAM_TESTING_CONFIGURATION_ID = "testingConfigurationId";

    /**
     * Filters of one configuration sorted by ascending orderNumber; empty list when the
     * configuration has none.
     */
    List<EnrollmentFilter> findByTestingConfigurationIdOrderByOrderNumberAsc(@Param(PARAM_TESTING_CONFIGURATION_ID) Long testingConfigurationId);

    /**
     * JOIN FETCH loads each response in this same query, and the inner join drops filters without
     * a response. Sorting is across all active configurations, so their filters interleave by
     * orderNumber.
     */
    @Query("SELECT e FROM EnrollmentFilter e JOIN FETCH e.response WHERE e.testingConfiguration.testingContext.active = true ORDER BY e.orderNumber ASC")
    List<EnrollmentFilter> findActiveEnrollmentFilterAscendingOrdernumber();

    /**
     * calculates the highest order number for filters in a testing configuration.
     *
     * @param testingConfigurationId the id of the testing configuration to find the current max
     *                               order number for.
     * @return the current max order number
     */
    @Query("SELECT MAX(f.orderNumber) FROM EnrollmentFilter f WHERE f.testingConfiguration.id = :testingConfigurationId")
    Long findMaxOrderNumberByTestingConfigurationId(@Param("testingConfigurationId") Long testingConfigurationId);

    /**
     * Finds the filter entity with a specific order number in a specific testing configuration.
     *
     * @param orderNumber          the order number to look for.
     * @param testingConfiguration the config to look for the filter.
     * @return the filter with the given order number in the given testing configuration,
     * or null, if no such filter exists.
     */
    EnrollmentFilter findByOrderNumberAndTestingConfiguration(Long orderNumber, TestingConfiguration testingConfiguration);

    /**
     * Finds out if there exists any filter in a testing configuration with an order number higher than
     * the one provided.
     *
     * @param orderNumber            the order number to compare the other order numbers to.
     * @param testingConfigurationId the id of the testing configuration to look in for filters.
     * @return true, if there is at least one other filter in this config with a higher order number
     * or false, if this is the highest order number in this testing configuration.
     */
    @Query("SELECT CASE WHEN COUNT(f) > 0 THEN true ELSE false END FROM EnrollmentFilter f WHERE f.orderNumber > :orderNumber AND f.testingConfiguration.id = :testingConfigurationId")
    boolean existsHigherOrderNumberForTestingConfiguration(@Param("orderNumber") Long orderNumber,
                                                           @Param("testingConfigurationId") Long testingConfigurationId);

    /**
     * Set all filters in a testing configuration with an order number higher than {@code orderNumber} to
     * their order number decreased by one.
     *
     * @param orderNumber          the order number to base the decrement on.
     * @param testingConfigurationId the config to look for filters.
     */
    @Modifying
    @Query("UPDATE EnrollmentFilter f SET f.orderNumber = f.orderNumber - 1 WHERE f.orderNumber > :orderNumber AND f.testingConfiguration.id = :testingConfigurationId")
    void decreaseSubsequentOrderNumbers(@Param("testingConfigurationId") Long testingConfigurationId,
                                        @Param("orderNumber") Long orderNumber);

}
