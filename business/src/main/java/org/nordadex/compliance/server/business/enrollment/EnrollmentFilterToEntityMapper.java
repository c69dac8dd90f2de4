/*
 * Copies only source client, location and order number from a DTO onto the given EnrollmentFilter
 * and returns that same instance. Its ID, testing configuration and response stay as they were.
 */
package org.nordadex.compliance.server.business.enrollment;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToEntityMapper;
import org.nordadex.compliance.server.persistence.entity.EnrollmentFilter;

@Component
public class EnrollmentFilterToEntityMapper extends AbstractToEntityMapper<EnrollmentFilterDTO, EnrollmentFilter> {

    @Override
    protected EnrollmentFilter mapInternal(EnrollmentFilterDTO enrollmentFilterDTO, EnrollmentFilter enrollmentFilter) {
        enrollmentFilter.setSourceClient(enrollmentFilterDTO.getSourceClient());
        enrollmentFilter.setLocation(enrollmentFilterDTO.getLocation());
        enrollmentFilter.setOrderNumber(enrollmentFilterDTO.getOrderNumber());
        return enrollmentFilter;
    }

}
