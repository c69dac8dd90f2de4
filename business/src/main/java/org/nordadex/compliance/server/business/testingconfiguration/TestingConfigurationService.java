/*
 * Looks up testing configurations by operation type within one testing context, either a context
 * given by id or the one the context repository reports as active. The constructor rejects null
 * collaborators through ArgCheck, and each public method checks its arguments the same way before
 * it queries TestingConfigurationRepository with the operation type and the context's unwrapped id
 * value. The class-level @Transactional makes Spring run each public call in a transaction.
 */
package org.nordadex.compliance.server.business.testingconfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.domain.TestingConfigurationId;
import org.nordadex.compliance.server.domain.TestingContextId;
import org.nordadex.compliance.server.persistence.entity.TestingConfiguration;
import org.nordadex.compliance.server.persistence.entity.TestingContext;
import org.nordadex.compliance.server.persistence.repository.TestingConfigurationRepository;
import org.nordadex.compliance.server.persistence.repository.TestingContextRepository;
import org.nordadex.compliance.server.validation.ArgCheck;

@Service
@Transactional
public class TestingConfigurationService {
    private TestingConfigurationRepository testingConfigurationRepository;
    private TestingConfigurationToDtoMapper testingConfigurationToDtoMapper;
    private TestingContextRepository testingContextRepository;

    @Autowired
    public TestingConfigurationService(TestingConfigurationRepository testingConfigurationRepository,
            TestingConfigurationToDtoMapper testingConfigurationToDtoMapper,
            TestingContextRepository testingContextRepository) {
        ArgCheck.notNull(testingConfigurationRepository, "testingConfigurationRepository");
        ArgCheck.notNull(testingConfigurationToDtoMapper, "testingConfigurationToDtoMapper");
        ArgCheck.notNull(testingContextRepository, "testingContextRepository");

        this.testingConfigurationRepository = testingConfigurationRepository;
        this.testingConfigurationToDtoMapper = testingConfigurationToDtoMapper;
        this.testingContextRepository = testingContextRepository;
    }

    /**
     * Returns only the id of the configuration matching both the operation type and the context,
     * not the mapped DTO.
     */
    public TestingConfigurationId getTestingConfiguration(OperationType operationType,
            TestingContextId testingContextId) {
        ArgCheck.notNull(operationType, "operationType");
        ArgCheck.notNull(testingContextId, "testingContextId");

        // The repository takes the raw id value, so the TestingContextId wrapper is opened with
        // getValue() before the query.
        TestingConfiguration entity =
                testingConfigurationRepository.findByOperationTypeAndTestingContextId(operationType, testingContextId.getValue());
        return entity.getId();
    }

    public TestingConfigurationDTO getActiveTestingContextByOperationType(OperationType operationType) {
        ArgCheck.notNull(operationType, "operationType");
        // Asks for the context flagged active. With no active context the method returns null
        // instead of throwing, so callers must check for null.
        TestingContext activeTestContext = testingContextRepository.findByActive();
        if (activeTestContext == null) {
            return null;
        }
        // Uses the active context's own id, unwrapped, to find its configuration for the requested
        // operation type.
        TestingConfiguration byOperationTypeAndTestingContextId = testingConfigurationRepository
                .findByOperationTypeAndTestingContextId(operationType, activeTestContext.getId().getValue());

        // Turns the found entity into a TestingConfigurationDTO through the mapper.
        return testingConfigurationToDtoMapper.map(byOperationTypeAndTestingContextId);
    }
}
