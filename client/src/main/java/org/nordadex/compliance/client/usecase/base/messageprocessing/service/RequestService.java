/*
 * Reads and deletes stored request history. Queries take one of two paths. When the filter names
 * business message types, requests are gathered from the matching business messages, ordered
 * newest first, de-duplicated and paged in memory. Otherwise the filter becomes a JPA
 * Specification that the repository pages and counts. Deleting one request removes referring rows
 * table by table before the request, while the platform and platform-user deletes run named bulk
 * queries.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.transaction.Transactional;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specifications;
import org.springframework.stereotype.Service;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.enrollment.EnrollmentRepository;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserDtoToEntityMapper;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.persistence.usecase.repository.AttachmentReferenceRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.AttachmentRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.BusinessMessageRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.CertificateItemRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.RequestDetailsRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.RequestRepository;
import org.nordadex.compliance.client.usecase.base.message.service.MessageRecordDetailsService;
import org.nordadex.compliance.client.usecase.overview.web.HistoryFilter;

@Service
@Transactional
public class RequestService {

    /**
     * Used only for the two named bulk delete queries.
     */
    @PersistenceContext
    private EntityManager entityManager;

    @Inject
    private RequestRepository requestRepository;

    @Inject
    private AttachmentRepository attachmentRepository;

    @Inject
    private AttachmentReferenceRepository attachmentReferenceRepository;

    @Inject
    private BusinessMessageRepository businessMessageRepository;

    @Inject
    private CertificateItemRepository certificateItemRepository;

    @Inject
    private RequestDetailsRepository requestDetailsRepository;

    @Inject
    private HistoryFilterToSpecificationsMapper historyFilterToSpecificationsMapper;

    @Inject
    private PlatformUserDtoToEntityMapper platformUserDtoToEntityMapper;

    @Inject
    private MessageRecordDetailsService messageRecordDetailsService;

    @Inject
    private EnrollmentRepository enrollmentRepository;

    /**
     * Deletes referring rows before the rows they refer to: attachments point at request details,
     * and attachment references and certificate items point at business messages, so those go
     * first. The Request row is deleted last.
     */
    public void deleteById(long requestId) {
        attachmentRepository.deleteByRequestId(requestId);
        attachmentReferenceRepository.deleteByRequestId(requestId);
        certificateItemRepository.deleteByRequestId(requestId);
        businessMessageRepository.deleteByRequestId(requestId);
        enrollmentRepository.deleteByRequestId(requestId);
        requestDetailsRepository.deleteByRequestId(requestId);
        requestRepository.delete(requestId);
    }

    public List<Request> findAllFilteredBy(PlatformUserDTO user, HistoryFilter filter) {

        List<Request> records;
        // A non-empty business message type list selects the in-memory path through business
        // messages.
        if (filteredByBusinessMessageType(filter)) {
            records = findByBusinessMessageTypes(user, filter);
        } else {
            PlatformUser platformUser = platformUserDtoToEntityMapper.map(user);
            Specifications<Request> specification = historyFilterToSpecificationsMapper.mapToRequestSpecification(platformUser, filter);
            records = requestRepository.findAll(specification);
        }
        return records;
    }



    /**
     * Paged variant: the specification path lets the repository page the query, while the type
     * path loads all matching requests and slices the list in memory.
     */
    public List<Request> findAllFilteredBy(PlatformUserDTO user, HistoryFilter filter, PageRequest pageRequest) {

        List<Request> records;
        if (filteredByBusinessMessageType(filter)) {
            records = findByBusinessMessageTypes(user, filter, pageRequest);
        } else {
            PlatformUser platformUser = platformUserDtoToEntityMapper.map(user);
            Specifications<Request> specification = historyFilterToSpecificationsMapper.mapToRequestSpecification(platformUser, filter);
            records = requestRepository.findAll(specification, pageRequest).getContent();
        }
        return records;
    }

    public long getCountFilteredBy(PlatformUserDTO user, HistoryFilter filter) {

        PlatformUser platformUser = platformUserDtoToEntityMapper.map(user);

        if (filteredByBusinessMessageType(filter)) {
            // Counted by loading every matching request, so the count matches the de-duplicated
            // list that the paged variant slices.
            return findRequestsByMessageTypes(user, filter).size();
        }
        else {
            Specifications<Request> specification = historyFilterToSpecificationsMapper.mapToRequestSpecification(platformUser, filter);
            return requestRepository.count(specification);
        }


    }

    private List<Request> findByBusinessMessageTypes(PlatformUserDTO user, HistoryFilter filter) {

        return findRequestsByMessageTypes(user, filter);
    }

    private List<Request> findByBusinessMessageTypes(PlatformUserDTO user, HistoryFilter filter, PageRequest pageRequest) {

        List<Request> requests = findRequestsByMessageTypes(user, filter);
        int pageSize = pageRequest.getPageSize();
        int requestsCount = requests.size();
        // Example: 25 requests, page size 10. Page 2 gives first = min(20, 25) = 20 and last = 25,
        // so 5 requests are returned. Page 3 gives first = min(30, 25) = 25 and last = 25, so the
        // page is empty.
        int first = Math.min(pageRequest.getPageNumber() * pageSize, requestsCount);
        // last is capped at the list size and first never exceeds it, so subList stays in range;
        // the returned list is a view on the full list.
        int last = first + pageSize < requestsCount ? first + pageSize : requestsCount;
        return requests.subList(first, last);
    }

    private List<Request> findRequestsByMessageTypes(PlatformUserDTO user, HistoryFilter filter) {
        List<BusinessMessage> messages = messageRecordDetailsService.findBusinessMessagesFilteredBy(user, filter);
        // reversed() applies to the whole comparator chain: newest executionDate first, and on
        // equal dates the higher id first. The LinkedHashSet keeps that order and drops repeated
        // requests, so a request with several matching messages appears once.
        Set<Request> requestSet = messages.stream().map(BusinessMessage::getRequest)
                .sorted(Comparator.comparing(Request::getExecutionDate).thenComparing(Request::getId).reversed())
                .collect(Collectors.toCollection(LinkedHashSet::new));
        return new ArrayList<>(requestSet);
    }

    private boolean filteredByBusinessMessageType(HistoryFilter filter) {
        // A null or empty type list both mean no type filter.
        return filter.getBusinessMessageTypes() != null && !filter.getBusinessMessageTypes().isEmpty();
    }

    public void deleteRequestByPlatformId(Long platformId) {
        // A JPA bulk executeUpdate does not touch entities already loaded in the persistence
        // context and skips deleteById's per-table sequence; the id binds to positional parameter
        // 1 and the row count is discarded.
        entityManager.createNamedQuery("deleteRequestsByPlatformId").setParameter(1, platformId).executeUpdate();
    }

    public void deleteRequestByPlatformUserId(Long platformUserId){
        // Same bulk pattern as the platform delete, bound by platform user id.
        entityManager.createNamedQuery("deleteRequestsByPlatformUserId").setParameter(1, platformUserId).executeUpdate();
    };

    public List<Request> findByContextId(Long contextId) {
        return requestRepository.findByContextId(contextId);
    }

    /**
     * Each request goes through deleteById, so the child-first order holds per request; n requests
     * mean n full passes of seven repository deletes.
     */
    public void deleteByContextId(Long contextId) {
        List<Request> requests = findByContextId(contextId);
        for (Request request : requests) {
            deleteById(request.getId());
        }
    }
}
