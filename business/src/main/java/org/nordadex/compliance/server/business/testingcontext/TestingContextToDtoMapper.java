/*
 * Builds a TestingContextDTO from a TestingContext entity by copying id, name, last update time
 * and active flag through the DTO setters. TestingContextService uses it for every context it
 * returns.
 */
package org.nordadex.compliance.server.business.testingcontext;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToDtoMapper;
import org.nordadex.compliance.server.persistence.entity.TestingContext;

@Component
public class TestingContextToDtoMapper extends AbstractToDtoMapper<TestingContext, TestingContextDTO> {


    @Override
    protected TestingContextDTO mapInternal(TestingContext testingContext) {
        TestingContextDTO testingContextDTO = new TestingContextDTO();
        testingContextDTO.setId(testingContext.getId());
        testingContextDTO.setName(testingContext.getName());
        testingContextDTO.setLastUpdated(testingContext.getLastUpdated());
        testingContextDTO.setActive(testingContext.getActive());
        return testingContextDTO;
    }
}
