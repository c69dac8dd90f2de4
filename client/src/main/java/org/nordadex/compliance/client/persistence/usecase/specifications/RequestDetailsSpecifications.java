/*
 * Criteria API predicate factories over RequestDetails for RequestDetailsRepository's
 * specification executor. The filters reach the owning Request for context, execution date and use
 * case. fetchRequest and orderByExecutionDate always return true and only change the shape of the
 * query, and both skip that change when Spring Data builds the Long count query for a page.
 */
package org.nordadex.compliance.client.persistence.usecase.specifications;

import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.persistence.administration.domain.Context_;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails_;
import org.nordadex.compliance.client.persistence.base.domain.Request_;

public class RequestDetailsSpecifications {

	private RequestDetailsSpecifications() {
		// should never be called
	}

	// Matches every RequestDetails entity
	public static Specification<RequestDetails> all() {
		return (Root<RequestDetails> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// conjunction is always "true"
			return cb.conjunction();
		};
	}

	// Restricts to request details whose request belongs to the given context
	public static Specification<RequestDetails> withContext(ContextDTO context) {
		return (Root<RequestDetails> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Joins request, then context; context.getId() is evaluated when the predicate is
			// built, not when the specification is created.
			return cb.equal(root.join(RequestDetails_.request).join(Request_.context).get(Context_.id), context.getId());
		};
	}

	public static Specification<RequestDetails> fromDate(Date from) {
		return (Root<RequestDetails> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			return cb.greaterThanOrEqualTo(root.get(RequestDetails_.request).get(Request_.executionDate), from);
		};
	}

	public static Specification<RequestDetails> untilDate(Date to) {
		return (Root<RequestDetails> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			return cb.lessThanOrEqualTo(root.get(RequestDetails_.request).get(Request_.executionDate), to);
		};
	}

	public static Specification<RequestDetails> withUseCaseTypes(List<UseCaseType> useCaseTypes) {
		return (Root<RequestDetails> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Creates its own join on request, separate from any join that another specification
			// adds, so combining several of them yields more than one join of the same relation.
			return root.join(RequestDetails_.request).get(Request_.useCase).in(useCaseTypes);
		};
	}

	public static Specification<RequestDetails> fetchRequest() {
		// count queries (Long result) must not contain a fetch join
		return (Root<RequestDetails> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Checks both the boxed and the primitive long result type, since a count query might
			// declare either; for an entity query, the request is loaded in the same SELECT.
			if (query.getResultType() != Long.class && query.getResultType() != long.class) {
				root.fetch(RequestDetails_.request);
			}
			return cb.conjunction(); // always true
		};
	}

	public static Specification<RequestDetails> orderByExecutionDate() {
		return (Root<RequestDetails> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Ordering is skipped for count queries; the order is ascending, so the oldest
			// execution date comes first.
			if (query.getResultType() != Long.class && query.getResultType() != long.class) {
				query.orderBy(cb.asc(root.get(RequestDetails_.request).get(Request_.executionDate)));
			}
			return cb.conjunction(); // always true
		};
	}
}
