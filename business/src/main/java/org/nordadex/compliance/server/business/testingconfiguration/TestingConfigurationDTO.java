/*
 * Carries one testing configuration's id, operation type, testing context and default response as
 * a plain serializable bean. TestingConfigurationToDtoMapper fills it field by field through the
 * no-argument constructor and setters, and TestingConfigurationService returns it for the active
 * testing context.
 */
package org.nordadex.compliance.server.business.testingconfiguration;

import java.io.Serializable;

import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.domain.TestingConfigurationId;
import org.nordadex.compliance.server.persistence.entity.Response;
import org.nordadex.compliance.server.persistence.entity.TestingContext;

public class TestingConfigurationDTO implements Serializable {
    private TestingConfigurationId id;
    private OperationType operationType;
    private TestingContext testingContext;
    /**
     * Holds a Response entity object rather than an id; the mapper copies it from the entity's
     * getDefaultResponse().
     */
    private Response defaultResponse;


    public TestingConfigurationDTO() {
    }

    /**
     * Sets only the id; the other three fields stay null until their setters are called.
     */
    public TestingConfigurationDTO(TestingConfigurationId id) {
        this.id = id;
    }

    public TestingConfigurationId getId() {
        return id;
    }

    public void setId(TestingConfigurationId id) {
        this.id = id;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public TestingContext getTestingContext() {
        return testingContext;
    }

    public void setTestingContext(TestingContext testingContext) {
        this.testingContext = testingContext;
    }

    public Response getDefaultResponse() {
        return defaultResponse;
    }

    public void setDefaultResponse(Response defaultResponse) {
        this.defaultResponse = defaultResponse;
    }
}
