/*
 * Spring Data repository for Request, with derived finders and deletes over use case, execution
 * date, platform user and context, plus specification queries built from RequestSpecifications.
 */
package org.nordadex.compliance.client.persistence.usecase.repository;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.persistence.base.domain.Request;

public interface RequestRepository extends JpaRepository<Request, Long>, JpaSpecificationExecutor<Request> {

	List<Request> findByUseCase(UseCaseType useCaseType);

	List<Request> findByExecutionDateBetween(Date from, Date until);

	void deleteByPlatformUserIdAndExecutionDateBetween(long id, Date from, Date until);

	void deleteByPlatformUserIdAndExecutionDateAfter(long id, Date from);

	void deleteByPlatformUserIdAndExecutionDateBefore(long id, Date until);

	@Modifying
	@Query("delete from Request r where r.context.id = :contextId")
	void deleteByContextId(@Param("contextId") Long contextId);

	List<Request> findByContextId(Long contextId);

}
