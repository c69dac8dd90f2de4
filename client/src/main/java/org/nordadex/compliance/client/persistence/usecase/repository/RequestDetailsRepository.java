/*
 * Spring Data repository for RequestDetails, each keyed to a Request. It supports specification
 * queries built from RequestDetailsSpecifications, a lookup by request id, and bulk deletes that
 * match details through their Request, either by one request or by a platform user's
 * execution-date window.
 */
package org.nordadex.compliance.client.persistence.usecase.repository;

import java.util.Date;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;

public interface RequestDetailsRepository extends JpaRepository<RequestDetails, Long>, JpaSpecificationExecutor<RequestDetails> {

	/**
	 * Single-result derived query on the request's id; it expects at most one details row per
	 * request, and Spring Data throws if several match.
	 */
	RequestDetails findByRequestId(long id);

	@Modifying
	@Query(value = "DELETE FROM RequestDetails rd WHERE rd.request IN (SELECT r FROM Request r WHERE r.platformUser.id = :userId AND r.executionDate BETWEEN :from AND :until)")
	void deleteByPlatformUserAndExecutionDateBetween(@Param("userId") long platformUserId, @Param("from") Date from,
			@Param("until") Date until);

	@Modifying
	@Query(value = "DELETE FROM RequestDetails rd WHERE rd.request IN (SELECT r FROM Request r WHERE r.platformUser.id = :userId AND r.executionDate <= :until)")
	void deleteByPlatformUserAndExecutionDateBefore(@Param("userId") long platformUserId, @Param("until") Date until);

	@Modifying
	@Query(value = "DELETE FROM RequestDetails rd WHERE rd.request IN (SELECT r FROM Request r WHERE r.platformUser.id = :userId AND r.executionDate >= :from)")
	void deleteByPlatformUserAndExecutionDateAfter(@Param("userId") long platformUserId, @Param("from") Date from);

	/**
	 * Run after the Attachment delete for the same request, because that delete's subquery selects
	 * through these details.
	 */
	@Modifying
	@Query(value = "DELETE FROM RequestDetails rd WHERE rd.request.id = :requestId")
	void deleteByRequestId(@Param("requestId") long requestId);

}
