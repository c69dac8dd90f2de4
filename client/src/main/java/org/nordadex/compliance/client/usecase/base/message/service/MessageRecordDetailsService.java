/*
 * Reads and deletes the stored business messages and request details that make up a user's request
 * history. Queries go through Spring Data repositories using JPA Specifications, either built by
 * HistoryFilterToSpecificationsMapper for a whole user or assembled locally for a single request.
 * Deletions run named JPA bulk statements through the injected EntityManager. The entity mapper is
 * injected into a field after construction, the other collaborators through the constructor.
 */
package org.nordadex.compliance.client.usecase.base.message.service;

import java.util.List;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.data.jpa.domain.Specifications;
import org.springframework.stereotype.Service;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserDtoToEntityMapper;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.persistence.usecase.repository.BusinessMessageRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.RequestDetailsRepository;
import org.nordadex.compliance.client.persistence.usecase.specifications.BusinessMessageSpecifications;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.HistoryFilterToSpecificationsMapper;
import org.nordadex.compliance.client.usecase.overview.web.HistoryFilter;

/**
 * Service to load details for the user's request history.
 */
@Service
public class MessageRecordDetailsService {

    @PersistenceContext
    private EntityManager entityManager;

    private HistoryFilterToSpecificationsMapper historyFilterToSpecificationsMapper;

    private RequestDetailsRepository requestDetailsRepository;

    private BusinessMessageRepository businessMessageRepository;

    /**
     * Injected into the field after the constructor has run, so it cannot be used inside the
     * constructor.
     */
    @Inject
    private PlatformUserDtoToEntityMapper platformUserDtoToEntityMapper;

    @Inject
    public MessageRecordDetailsService(HistoryFilterToSpecificationsMapper historyFilterToSpecificationsMapper, RequestDetailsRepository requestDetailsRepository, BusinessMessageRepository businessMessageRepository) {
        this.historyFilterToSpecificationsMapper = historyFilterToSpecificationsMapper;
        this.requestDetailsRepository = requestDetailsRepository;
        this.businessMessageRepository = businessMessageRepository;
    }

    /**
     * Gets the business messages which have been created for the given user, filtered by the given history filter.
     */
    public List<BusinessMessage> findBusinessMessagesFilteredBy(PlatformUserDTO user, HistoryFilter filter) {
        // The DTO is turned into the persistence entity first because the specification mapper
        // filters on PlatformUser entities, not DTOs.
        PlatformUser platformUser = platformUserDtoToEntityMapper.map(user);
        Specifications<BusinessMessage> specification = historyFilterToSpecificationsMapper.mapToBusinessMessageSpecification(platformUser, filter);
        // No ordering is added on this path, unlike findBusinessMessagesByRequestFilteredBy, so
        // the result order is whatever the repository returns.
        return businessMessageRepository.findAll(specification);
    }

    /**
     * Gets the business messages which have been created within the given request, filtered by the given history filter.
     */
    public List<BusinessMessage> findBusinessMessagesByRequestFilteredBy(Request request, HistoryFilter filter) {
        // The filter must not be null, since its getters are called without a check. The base
        // condition restricts to the given request, and each later block ANDs one more condition
        // only when that filter field is set; a null or empty type list adds no type restriction
        // rather than matching nothing.
        Specifications<BusinessMessage> specification = Specifications.where(BusinessMessageSpecifications.withMessageProcessingRecord(request));

        if (filter.getBusinessMessageTypes() != null && !filter.getBusinessMessageTypes().isEmpty()) {
            specification = specification.and(BusinessMessageSpecifications.withBusinessMessageTypes(filter.getBusinessMessageTypes()));
        }

        if (filter.getFrom() != null) {
            specification = specification.and(BusinessMessageSpecifications.fromDate(filter.getFrom()));
        }

        if (filter.getToWithEndOfDay() != null) {
            specification = specification.and(BusinessMessageSpecifications.untilDate(filter.getToWithEndOfDay()));
        }

        if (filter.getContext() != null) {
            specification = specification.and(BusinessMessageSpecifications.withContext(filter.getContext()));
        }

        // Sorting by order number is added as one more ANDed specification. For example, a filter
        // with only from set yields request AND fromDate AND orderByOrderNumber.
        specification = specification.and(BusinessMessageSpecifications.orderByOrderNumber());

        return businessMessageRepository.findAll(specification);
    }

    public RequestDetails findRequestDetailsOf(Request request) {
        // Looks up by the request's id, so request must be non-null.
        return requestDetailsRepository.findByRequestId(request.getId());
    }

    /**
     * Bulk delete through a named query with positional parameter 1; like any JPA executeUpdate it
     * needs an active transaction and does not refresh entities already loaded in the persistence
     * context.
     */
    public void deleteBusinessMessagesByPlatformId(Long platformId) {
        entityManager.createNamedQuery("deleteBusinessMessagesByPlatformId")
                .setParameter(1, platformId)
                .executeUpdate();

    }

    public void deleteRequestsDetailsByPlatformId(Long platformId){
        entityManager.createNamedQuery("deleteRequestsDetailsByPlatformId")
                .setParameter(1, platformId)
                .executeUpdate();

    }

    public void deleteBusinessMessagesByPlatformUserId(Long platformUserId){
        entityManager.createNamedQuery("deleteBusinessMessagesByPlatformUserId")
                .setParameter(1, platformUserId)
                .executeUpdate();

    }

    public void deleteRequestsDetailsByPlatformUserId(Long platformUserId){
        entityManager.createNamedQuery("deleteRequestsDetailsByPlatformUserId")
                .setParameter(1, platformUserId)
                .executeUpdate();

    }
}
