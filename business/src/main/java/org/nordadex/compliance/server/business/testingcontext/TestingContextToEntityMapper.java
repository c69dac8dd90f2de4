/*
 * Writes name and active flag from a TestingContextDTO onto a given entity and returns that
 * entity; the id is never copied.
 */
package org.nordadex.compliance.server.business.testingcontext;

import java.util.Date;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToEntityMapper;
import org.nordadex.compliance.server.persistence.entity.TestingContext;

@Component
public class TestingContextToEntityMapper extends AbstractToEntityMapper<TestingContextDTO, TestingContext> {


    @Override
    public TestingContext mapInternal(TestingContextDTO dto, TestingContext entity) {
        entity.setName(dto.getName());
        // The timestamp is set to now on every mapping rather than taken from the DTO.
        entity.setLastUpdated(new Date());
        entity.setActive(dto.getActive());
        return entity;
    }
}
