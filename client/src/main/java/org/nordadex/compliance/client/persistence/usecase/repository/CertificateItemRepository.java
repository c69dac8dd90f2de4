/*
 * Spring Data repository for CertificateItem, the stored certificate files of a business message.
 * Its bulk deletes match items through the id of their BusinessMessage, by request, by platform
 * user or by platform.
 */
package org.nordadex.compliance.client.persistence.usecase.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.persistence.usecase.domain.CertificateItem;

public interface CertificateItemRepository extends JpaRepository<CertificateItem, Long> {

	List<CertificateItem> findByBusinessMessage(BusinessMessage businessMessage);

	@Modifying
	@Query(value = "DELETE FROM CertificateItem ci WHERE ci.businessMessage.id IN (SELECT bm.id FROM BusinessMessage bm WHERE bm.request.id =:requestId)")
	void deleteByRequestId(@Param("requestId") long requestId);

	/**
	 * Unlike the other repositories, this reaches the platform user through request.context
	 * instead of request.platformUser, and it has no date window; every certificate item under
	 * that user's contexts is removed.
	 */
	@Modifying
	@Query(value = "DELETE FROM CertificateItem ci WHERE ci.businessMessage.id IN (SELECT bm.id FROM BusinessMessage bm WHERE bm.request.context.platformUser.id =:platformUserId)")
	void deleteByPlatformUserId(@Param("platformUserId") long platformUserId);

	@Modifying
	@Query(value = "DELETE FROM CertificateItem ci WHERE ci.businessMessage.id IN (SELECT bm.id FROM BusinessMessage bm WHERE bm.request.context.platformUser.platform.id =:platformId)")
	void deleteByPlatformId(@Param("platformId") long platformId);
}
