/*
 * Translates the fields of a HistoryFilter into Spring Data JPA Specifications for three entity
 * types: requests, business messages and request details. Each method starts from one base
 * condition and then ANDs one more specification for every filter field that is set, so unset
 * fields widen the query instead of excluding rows. The request and business message variants are
 * scoped to a PlatformUser, while the request details variant starts from all rows; sorting, where
 * present, is added as another ANDed specification.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.domain.Specifications;
import org.springframework.stereotype.Component;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.persistence.usecase.specifications.BusinessMessageSpecifications;
import org.nordadex.compliance.client.persistence.usecase.specifications.RequestDetailsSpecifications;
import org.nordadex.compliance.client.persistence.usecase.specifications.RequestSpecifications;
import org.nordadex.compliance.client.usecase.overview.web.HistoryFilter;
import org.nordadex.locator.NordadexClientInterfaceVersion;

/**
 * Mapper to convert from {@link HistoryFilter} to JPA specifications.
 */
@Component
public class HistoryFilterToSpecificationsMapper {

    /**
     * Maps the given history filter to a Specifications object that is then used as repository query arguments.
     */
    public Specifications<Request> mapToRequestSpecification(PlatformUser user, HistoryFilter sourceObject) {
        // Every request query is scoped to the given user; the filter itself must not be null
        // since its getters are read unconditionally.
        Specifications<Request> specifications = Specifications.where(RequestSpecifications.withPlatformUser(user));

        ContextDTO context = sourceObject.getContext();
        if (context != null) {
            specifications = specifications.and(RequestSpecifications.withContext(context));
        }

        List<UseCaseType> useCaseTypes = sourceObject.getUseCaseTypes();
        // A null or empty use case list adds no restriction, so it means all use cases rather than
        // none.
        if (useCaseTypes != null && !useCaseTypes.isEmpty()) {
            specifications = specifications.and(RequestSpecifications.withUseCaseTypes(useCaseTypes));
        }

        Date from = sourceObject.getFrom();
        if (from != null) {
            specifications = specifications.and(RequestSpecifications.fromDate(from));
        }

        // The upper bound comes from getToWithEndOfDay, as in the other two methods. Example: a
        // filter with from set, to and context null, no use cases and no version yields
        // withPlatformUser AND fromDate AND orderByDateDesc.
        Date to = sourceObject.getToWithEndOfDay();
        if (to != null) {
            specifications = specifications.and(RequestSpecifications.untilDate(to));
        }

        specifications = specifications.and(RequestSpecifications.orderByDateDesc());

        NordadexClientInterfaceVersion version = sourceObject.getVersion();
        // Version is only checked when the filter carries one, and it is chained after the
        // ordering specification.
        if (version != null) {
            specifications = specifications.and(RequestSpecifications.withNordadexVersion(version));
        }

        return specifications;
    }

    /**
     * Maps the given history filter to a Specifications object that is then used as repository query arguments.
     */
    public Specifications<BusinessMessage> mapToBusinessMessageSpecification(PlatformUser user, HistoryFilter filter) {
        // Unlike the request variant, this adds no use case, version or ordering condition;
        // business message types take the place of the use case list and are ignored when null or
        // empty.
        Specifications<BusinessMessage> specifications = Specifications.where(BusinessMessageSpecifications.withPlatformUser(user));

        List<BusinessMessageType> businessMessageTypes = filter.getBusinessMessageTypes();
        if (businessMessageTypes != null && !businessMessageTypes.isEmpty()) {
            specifications = specifications.and(BusinessMessageSpecifications.withBusinessMessageTypes(businessMessageTypes));
        }

        ContextDTO context = filter.getContext();
        if (context != null) {
            specifications = specifications.and(BusinessMessageSpecifications.withContext(context));
        }

        Date fromDate = filter.getFrom();
        if (fromDate != null) {
            specifications = specifications.and(BusinessMessageSpecifications.fromDate(fromDate));
        }

        Date toDate = filter.getToWithEndOfDay();
        if (toDate != null) {
            specifications = specifications.and(BusinessMessageSpecifications.untilDate(toDate));
        }

        return specifications;
    }

    /**
     * Maps the given history filter to a Specifications object that is then used as repository query arguments.
     */
    public Specifications<RequestDetails> mapToRequestDetailsSpecification(HistoryFilter filter) {
        // No user restriction is applied here: the base specification is all(), so an empty filter
        // matches every request details row, only ordered by execution date.
        Specifications<RequestDetails> specifications = Specifications.where(RequestDetailsSpecifications.all());

        if (filter.getContext() != null) {
            specifications = specifications.and(RequestDetailsSpecifications.withContext(filter.getContext()));
        }

        if (filter.getUseCaseTypes() != null && !filter.getUseCaseTypes().isEmpty()) {
            specifications = specifications.and(RequestDetailsSpecifications.withUseCaseTypes(filter.getUseCaseTypes()));
        }

        if (filter.getFrom() != null) {
            specifications = specifications.and(RequestDetailsSpecifications.fromDate(filter.getFrom()));
        }

        if (filter.getToWithEndOfDay() != null) {
            specifications = specifications.and(RequestDetailsSpecifications.untilDate(filter.getToWithEndOfDay()));
        }

        // Ordering is always added last, whatever filter fields were set.
        specifications = specifications.and(RequestDetailsSpecifications.orderByExecutionDate());

        return specifications;
    }
}
