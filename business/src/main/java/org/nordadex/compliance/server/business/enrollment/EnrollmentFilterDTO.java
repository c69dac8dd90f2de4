/*
 * Carries one enrollment filter between the service and its callers as a plain mutable bean with
 * no validation. Linked data is held in flattened form: the testing configuration only by its ID
 * and the response only as its text. The entity mapper writes neither of these back, so editing
 * them in a DTO never reaches the database.
 */
package org.nordadex.compliance.server.business.enrollment;

import java.io.Serializable;

import org.nordadex.compliance.server.domain.EnrollmentFilterId;
import org.nordadex.compliance.server.domain.SourceClient;
import org.nordadex.compliance.server.domain.TestingConfigurationId;

public class EnrollmentFilterDTO implements Serializable {

    /**
     * Key the service uses to find the stored filter when saving, deleting or reordering, so it
     * must be set for those calls.
     */
    private EnrollmentFilterId id;
    private String location;
    private SourceClient sourceClient;
    /**
     * Position of the filter within its testing configuration; the service numbers new filters
     * from 1 upward.
     */
    private Long orderNumber;
    private TestingConfigurationId testingConfigurationId;
    private String responseAsString;

    public EnrollmentFilterId getId() {
        return id;
    }

    public void setId(EnrollmentFilterId id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public SourceClient getSourceClient() {
        return sourceClient;
    }

    public void setSourceClient(SourceClient sourceClient) {
        this.sourceClient = sourceClient;
    }

    public Long getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Long orderNumber) {
        this.orderNumber = orderNumber;
    }

    public TestingConfigurationId getTestingConfigurationId() {
        return testingConfigurationId;
    }

    public void setTestingConfigurationId(TestingConfigurationId testingConfigurationId) {
        this.testingConfigurationId = testingConfigurationId;
    }

    public String getResponseAsString() {
        return responseAsString;
    }

    public void setResponseAsString(String responseAsString) {
        this.responseAsString = responseAsString;
    }

}
