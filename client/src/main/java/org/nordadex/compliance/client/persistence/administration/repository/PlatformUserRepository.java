package org.nordadex.compliance.client.persistence.administration.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;

public interface PlatformUserRepository extends JpaRepository<PlatformUser, Long> {

   /**
    * Finds the user entities of a given platform.
    *
    * @param platformId the id of the {@link Platform}
    * @return delivering the users within a specific platform
    */
   List<PlatformUser> findByPlatformId(long platformId);

   /**
    * Deletes all usere of a platform.
    *
    * @param platformId platform-id
    */
   @Modifying
   @Query("delete from PlatformUser u where u.platform.id = :platformId")
   void deleteUsersByPlatformId(@Param("platformId") Long platformId);

   /**
    * Finds user with platform.
    *
    * @param platformUserId ID for platformUser
    * @return delivering user with platform.
    */
   @Query("select p from PlatformUser p join fetch p.platform where p.id = :platformUserId")
   PlatformUser findByIdWithPlatform(@Param("platformUserId") Long platformUserId);

   /**
    * Finds specific {@link PlatformUser} based on its username and {@link Platform}.
    *
    * @param username   username of the user.
    *
    * @param platformId id of the platform.
    *
    * @return delivering filtered PlatformUser.
    */
   PlatformUser findByUsernameAndPlatform_Id(String username, Long platformId);
   
}
