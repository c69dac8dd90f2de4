/*
 * Checks whether a testing context name is already taken, using the repository's existence queries
 * inside a transaction.
 */
package org.nordadex.compliance.server.business.testingcontext;

import javax.inject.Inject;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.nordadex.compliance.server.persistence.repository.TestingContextRepository;

@Service
@Transactional
public class TestingContextValidation {

    private TestingContextRepository testingContextRepository;

    @Inject
    public TestingContextValidation(TestingContextRepository testingContextRepository) {
        this.testingContextRepository = testingContextRepository;
    }

    public boolean nameExists(String newName, TestingContextDTO testingContextDTO) {
        // A context without id is new, so any existing context with that name counts. For a stored
        // context its own id is excluded, so keeping its current name is not reported as a clash.
        if(testingContextDTO.getId() == null) {
            return testingContextRepository.existsByName(newName);
        } else {
            return testingContextRepository.existsByNameExceptId(testingContextDTO.getId().getValue(), newName);
        }
    }
}
