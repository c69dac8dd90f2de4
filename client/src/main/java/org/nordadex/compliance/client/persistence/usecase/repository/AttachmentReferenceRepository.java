/*
 * Spring Data repository for AttachmentReference rows, each linked to a BusinessMessage. Besides
 * the lookup by message, it offers bulk JPQL deletes that reach attachment references through
 * nested subqueries over BusinessMessage and Request, either by one request or by a platform
 * user's execution-date window.
 */
package org.nordadex.compliance.client.persistence.usecase.repository;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.nordadex.compliance.client.persistence.usecase.domain.AttachmentReference;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;

public interface AttachmentReferenceRepository extends JpaRepository<AttachmentReference, Long> {

	List<AttachmentReference> findByBusinessMessage(BusinessMessage businessMessage);

	/**
	 * Bulk delete runs directly in the database and skips the persistence context, so it must run
	 * before the BusinessMessage rows of the same request are deleted; otherwise the subquery
	 * matches nothing and the references stay.
	 */
	@Modifying
	@Query(value = "DELETE FROM AttachmentReference ar WHERE ar.businessMessage IN (SELECT bm FROM BusinessMessage bm WHERE bm.request.id = :requestId)")
	void deleteByRequestId(@Param("requestId") long requestId);

	/**
	 * BETWEEN includes both bounds, so a request executed exactly at from or at until is also
	 * cleared.
	 */
	@Modifying
	@Query(value = "DELETE FROM AttachmentReference ar WHERE ar.businessMessage IN (SELECT bm FROM BusinessMessage bm WHERE bm.request IN (SELECT r FROM Request r WHERE r.platformUser.id = :userId AND r.executionDate between :from AND :until))")
	void deleteByPlatformUserAndExecutionDateBetween(@Param("userId") long platformUserId, @Param("from") Date from,
			@Param("until") Date until);

	@Modifying
	@Query(value = "DELETE FROM AttachmentReference ar WHERE ar.businessMessage IN (SELECT bm FROM BusinessMessage bm WHERE bm.request IN (SELECT r FROM Request r WHERE r.platformUser.id = :userId AND r.executionDate <= :until))")
	void deleteByPlatformUserAndExecutionDateBefore(@Param("userId") long platformUserId, @Param("until") Date until);

	@Modifying
	@Query(value = "DELETE FROM AttachmentReference ar WHERE ar.businessMessage IN (SELECT bm FROM BusinessMessage bm WHERE bm.request IN (SELECT r FROM Request r WHERE r.platformUser.id = :userId AND r.executionDate >= :from))")
	void deleteByPlatformUserAndExecutionDateAfter(@Param("userId") long platformUserId, @Param("from") Date from);

}
