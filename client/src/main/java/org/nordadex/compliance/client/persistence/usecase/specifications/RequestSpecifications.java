/*
 * Criteria API predicate factories over Request for RequestRepository's specification executor,
 * filtering by context, execution-date window, use case types, platform user and client interface
 * version. Each lambda reads its captured argument only when Spring Data builds the query.
 * orderByDateDesc adds ordering only to entity queries and leaves count queries untouched.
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
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser_;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.Request_;
import org.nordadex.locator.NordadexClientInterfaceVersion;

public class RequestSpecifications {

	private RequestSpecifications() {
	}

	public static Specification<Request> withContext(ContextDTO context) {
		return (Root<Request> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Uses a path get on the context association, not an explicit join; context.getId() is
			// read when the query is built.
			return cb.equal(root.get(Request_.context).get(Context_.id), context.getId());
		};
	}

	public static Specification<Request> fromDate(Date from) {
		return (Root<Request> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Inclusive: a request executed exactly at from is kept, and with untilDate the window
			// is closed on both ends.
			return cb.greaterThanOrEqualTo(root.get(Request_.executionDate), from);
		};
	}

	public static Specification<Request> untilDate(Date to) {
		return (Root<Request> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			return cb.lessThanOrEqualTo(root.get(Request_.executionDate), to);
		};
	}

	public static Specification<Request> withUseCaseTypes(List<UseCaseType> useCaseTypes) {
		return (Root<Request> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Matches a request whose use case equals any element of the list.
			return root.get(Request_.useCase).in(useCaseTypes);
		};
	}

	// Translation of the JPQL query "SELECT r FROM Request r JOIN r.platformUser u WHERE u.id = :platformUserId" by means of the following Java code.
	public static Specification<Request> withPlatformUser(PlatformUser platformUser) {
		return (Root<Request> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Filter the entity of the relation PlatformUser expressed by the field 'platformUser'
			// using the field 'id' of PlatformUser against the given value 'platformUser.getId()'
			return cb.equal(root.join(Request_.platformUser).get(PlatformUser_.id), platformUser.getId());
		};
	}

	public static Specification<Request> orderByDateDesc() {
		return (Root<Request> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Newest first; skipped when the result type is Long or long, as in the count query
			// for a page.
			if (query.getResultType() != Long.class && query.getResultType() != long.class) {
				query.orderBy(cb.desc(root.get(Request_.executionDate)));
			}
			return cb.conjunction(); // always true
		};
	}

	public static Specification<Request> withNordadexVersion(NordadexClientInterfaceVersion version) {
		return (Root<Request> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Equality on the stored version attribute; only requests recorded with exactly this
			// version match.
			return cb.equal(root.get(Request_.version), version);
		};
	}
}
