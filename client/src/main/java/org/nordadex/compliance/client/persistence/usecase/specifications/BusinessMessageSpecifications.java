/*
 * Builds reusable Criteria API predicates over BusinessMessage for BusinessMessageRepository's
 * specification executor. Each factory captures its argument and returns a lambda that Spring Data
 * calls when it builds the query, so the argument is read only at that point. Callers combine the
 * factories, for example filtering by context, date window and types, then adding
 * orderByOrderNumber.
 */
package org.nordadex.compliance.client.persistence.usecase.specifications;

import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.compliance.client.persistence.administration.domain.Context_;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser_;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.Request_;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage_;

public class BusinessMessageSpecifications {

	private BusinessMessageSpecifications() {
		// should never be called
	}

	public static Specification<BusinessMessage> withContext(ContextDTO context) {
		return (Root<BusinessMessage> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Inner join from request to context, so messages whose request has no context drop
			// out; context.getId() is read when the query is built, so a null context fails there
			// rather than at this call.
			return cb.equal(root.join(BusinessMessage_.request).join(Request_.context).get(Context_.id), context.getId());
		};
	}

	public static Specification<BusinessMessage> withPlatformUser(PlatformUser user) {
		return (Root<BusinessMessage> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			return cb.equal(root.join(BusinessMessage_.request).join(Request_.platformUser).get(PlatformUser_.id), user.getId());
		};
	}

	public static Specification<BusinessMessage> withBusinessMessageTypes(List<BusinessMessageType> types) {
		return (Root<BusinessMessage> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// IN over the given types; a message matches when its type equals any element of the
			// list.
			return root.get(BusinessMessage_.type).in(types);
		};
	}

	public static Specification<BusinessMessage> fromDate(Date from) {
		return (Root<BusinessMessage> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Inclusive lower bound on the parent request's execution date; paired with untilDate
			// it gives a closed window, so with from at day 1 00:00 and to at day 2 00:00 both
			// endpoints are included.
			return cb.greaterThanOrEqualTo(root.get(BusinessMessage_.request).get(Request_.executionDate), from);
		};
	}

	public static Specification<BusinessMessage> untilDate(Date to) {
		return (Root<BusinessMessage> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			return cb.lessThanOrEqualTo(root.get(BusinessMessage_.request).get(Request_.executionDate), to);
		};
	}

	// Translation of the JPQL query "SELECT b FROM BusinessMessage b WHERE b.request.id = :requestId" by means of the following Java code.
	public static Specification<BusinessMessage> withMessageProcessingRecord(Request record) {
		return (Root<BusinessMessage> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// Filter the entity of the relation Request expressed by the field 'request'
			// using the field 'id' of Request against the given value 'record.getId()'
			return cb.equal(root.get(BusinessMessage_.request).get(Request_.id), record.getId());
		};
	}

	public static Specification<BusinessMessage> orderByOrderNumber() {
		return (Root<BusinessMessage> root, CriteriaQuery<?> query, CriteriaBuilder cb) -> {
			// orderBy replaces any ordering set earlier on this query, so when several ordering
			// specifications are combined, only the last one applied takes effect.
			query.orderBy(cb.asc(root.get(BusinessMessage_.orderNumber)));
			return cb.conjunction(); // always true
		};
	}
}
