/*
 * Copies a TestingConfiguration entity's id, operation type, testing context and default response
 * into a new TestingConfigurationDTO. Spring registers it as a component, and mapInternal is the
 * hook it supplies to AbstractToDtoMapper.
 */
package org.nordadex.compliance.server.business.testingconfiguration;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToDtoMapper;
import org.nordadex.compliance.server.persistence.entity.TestingConfiguration;

@Component
public class TestingConfigurationToDtoMapper extends
        AbstractToDtoMapper<TestingConfiguration, TestingConfigurationDTO> {
    @Override
    protected TestingConfigurationDTO mapInternal(TestingConfiguration testingConfiguration) {
        // A new DTO is built on each call, so two results never share one instance.
        TestingConfigurationDTO dto = new TestingConfigurationDTO();
        dto.setId(testingConfiguration.getId());

        dto.setOperationType(testingConfiguration.getOperationType());
        dto.setTestingContext(testingConfiguration.getTestingContext());
        dto.setDefaultResponse(testingConfiguration.getDefaultResponse());
        return dto;
    }
}
