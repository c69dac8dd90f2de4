package org.nordadex.compliance.client.administration.enrollment;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.nordadex.compliance.client.administration.enrollment.domain.Enrollment;

/**
 * Enrollments have no direct link to a platform or a user. The finders reach them through the
 * requests of their step records' details, so an enrollment with no recorded request is never
 * found. DISTINCT keeps an enrollment with several matching steps from appearing twice.
 */
public interface EnrollmentRepository extends JpaRepository<Enrollment, Long> {

	/**
	 * Deletes the step records that refer to the details of a request.
	 *
	 * @param requestId id of the request
	 */
	@Modifying
	@Query("DELETE FROM EnrollmentStepRecord r WHERE r.requestDetails.id IN (SELECT d.id FROM RequestDetails d WHERE d.request.id = :requestId)")
	void deleteByRequestId(@Param("requestId") long requestId);

	/**
	 * Finds the enrollments with a step recorded for a user of the platform.
	 *
	 * @param platformId id of the platform
	 * @return the enrollments
	 */
	@Query("SELECT DISTINCT e FROM Enrollment e JOIN e.enrollmentStepRecordList r WHERE r.requestDetails.request.platformUser.platform.id = :platformId")
	List<Enrollment> findByPlatformId(@Param("platformId") long platformId);

	/**
	 * Finds the enrollments with a step recorded for the platform user.
	 *
	 * @param platformUserId id of the user
	 * @return the enrollments
	 */
	@Query("SELECT DISTINCT e FROM Enrollment e JOIN e.enrollmentStepRecordList r WHERE r.requestDetails.request.platformUser.id = :platformUserId")
	List<Enrollment> findByPlatformUserId(@Param("platformUserId") long platformUserId);
}
