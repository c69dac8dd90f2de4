/*
 * Carries one filter as a plain serializable bean: its id, the testing configuration it belongs
 * to, the response it selects, a description, an order number and a rule composition string.
 */
package org.nordadex.compliance.server.business.testingconfiguration.filter;

import java.io.Serializable;

import org.nordadex.compliance.server.domain.FilterId;
import org.nordadex.compliance.server.domain.ResponseId;
import org.nordadex.compliance.server.domain.TestingConfigurationId;

public class FilterDTO implements Serializable {
    private FilterId id;
    private TestingConfigurationId testingConfigurationId;
    /**
     * Points to its response by ResponseId, whereas TestingConfigurationDTO holds a whole Response
     * entity.
     */
    private ResponseId responseId;
    private String description;
    /**
     * A boxed Long, so an unset order number is null rather than 0.
     */
    private Long orderNumber;
    /**
     * Free text as stored. CompositionValidator accepts strings such as "1 and (2 or 3)" when 1, 2
     * and 3 are among the given rule ids; there the letter d stands for an id not yet available.
     */
    private String ruleComposition;

    public FilterId getId() {
        return id;
    }

    public void setId(FilterId id) {
        this.id = id;
    }

    public TestingConfigurationId getTestingConfigurationId() {
        return testingConfigurationId;
    }

    public void setTestingConfigurationId(TestingConfigurationId testingConfigurationId) {
        this.testingConfigurationId = testingConfigurationId;
    }

    public ResponseId getResponseId() {
        return responseId;
    }

    public void setResponseId(ResponseId responseId) {
        this.responseId = responseId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Long orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getRuleComposition() {
        return ruleComposition;
    }

    public void setRuleComposition(String ruleComposition) {
        this.ruleComposition = ruleComposition;
    }
}
