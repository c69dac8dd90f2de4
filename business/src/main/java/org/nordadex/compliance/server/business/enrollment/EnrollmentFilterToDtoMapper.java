/*
 * Builds a fresh EnrollmentFilterDTO from a stored EnrollmentFilter. It copies the filter's own
 * fields directly and flattens the linked testing configuration to its ID and the linked response
 * to its text.
 */
package org.nordadex.compliance.server.business.enrollment;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToDtoMapper;
import org.nordadex.compliance.server.persistence.entity.EnrollmentFilter;

@Component
public class EnrollmentFilterToDtoMapper extends AbstractToDtoMapper<EnrollmentFilter, EnrollmentFilterDTO> {

    @Override
    protected EnrollmentFilterDTO mapInternal(EnrollmentFilter enrollmentFilter) {
        EnrollmentFilterDTO enrollmentFilterDTO = new EnrollmentFilterDTO();

        enrollmentFilterDTO.setId(enrollmentFilter.getId());
        enrollmentFilterDTO.setLocation(enrollmentFilter.getLocation());
        enrollmentFilterDTO.setSourceClient(enrollmentFilter.getSourceClient());
        enrollmentFilterDTO.setOrderNumber(enrollmentFilter.getOrderNumber());
        // This line and the next dereference the linked configuration and response, so an entity
        // lacking either one stops the mapping with a NullPointerException.
        enrollmentFilterDTO.setTestingConfigurationId(enrollmentFilter.getTestingConfiguration().getId());
        enrollmentFilterDTO.setResponseAsString(enrollmentFilter.getResponse().getResponseAsString());
        return enrollmentFilterDTO;
    }

}
