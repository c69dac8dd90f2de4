/*
 * Spring Data repository for Attachment, which hangs off RequestDetails rather than a business
 * message. Its bulk deletes walk from RequestDetails to Request in subqueries and filter by
 * request id or by platform user and execution date, mirroring the other use-case repositories so
 * that a request's dependents can be cleared together.
 */
package org.nordadex.compliance.client.persistence.usecase.repository;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;

public interface AttachmentRepository extends JpaRepository<Attachment, Long> {

	List<Attachment> findByRequestDetails(RequestDetails requestDetail);

	/**
	 * Derived single-result query: Spring Data returns null when no attachment matches and throws
	 * when more than one matches the given details.
	 */
	Attachment findOneByRequestDetails(RequestDetails requestDetail);

	@Modifying
	@Query(value = "DELETE FROM Attachment a WHERE a.requestDetails IN (SELECT rd FROM RequestDetails rd WHERE rd.request IN (SELECT r FROM Request r WHERE r.platformUser.id = :userId and r.executionDate between :from and :until))")
	void deleteByPlatformUserAndExecutionDateBetween(@Param("userId") long platformUserId, @Param("from") Date from,
			@Param("until") Date until);

	@Modifying
	@Query(value = "DELETE FROM Attachment a WHERE a.requestDetails IN (SELECT rd FROM RequestDetails rd WHERE rd.request IN (SELECT r FROM Request r WHERE r.platformUser.id = :userId AND r.executionDate <= :until))")
	void deleteByPlatformUserAndExecuteDateBefore(@Param("userId") long platformUserId, @Param("until") Date until);

	@Modifying
	@Query(value = "DELETE FROM Attachment a WHERE a.requestDetails IN (SELECT rd FROM RequestDetails rd WHERE rd.request IN (SELECT r FROM Request r WHERE r.platformUser.id = :userId AND r.executionDate >= :from))")
	void deleteByPlatformUserAndExecuteDateAfter(@Param("userId") long platformUserId, @Param("from") Date from);

	/**
	 * Must run before RequestDetailsRepository.deleteByRequestId, since the subquery finds
	 * attachments only through request details that still exist.
	 */
	@Modifying
	@Query(value = "DELETE FROM Attachment a WHERE a.requestDetails IN (SELECT rd FROM RequestDetails rd WHERE rd.request.id = :requestId)")
	void deleteByRequestId(@Param("requestId") long requestId);
}
