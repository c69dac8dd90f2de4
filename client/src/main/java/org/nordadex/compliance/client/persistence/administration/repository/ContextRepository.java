package org.nordadex.compliance.client.persistence.administration.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.nordadex.compliance.client.persistence.administration.domain.Context;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;

public interface ContextRepository extends JpaRepository<Context, Long> {

   /**
    * Searches for {@link Context} based on {@link PlatformUser}.
    *
    * @param platformUser delivering owner of context.
    *
    * @return delivering list of Contexts.
    */
   List<Context> findByPlatformUser(PlatformUser platformUser);
   
   /**
    * Searches for specific {@link Context} based on {@link PlatformUser} and its designation.
    *
    * @param platformUserId  delivering owner of context.
    *
    * @param name context designation.
    *
    * @return delivering filtered Contexts.
    */
   Context findByPlatformUser_IdAndName(Long platformUserId, String name);

   /**
    * Finds the context which has the given id
    *
    * @param id given id
    *
    * @return the found domain object {@link Context}
    */
   Context findById(Long id);

   /**
    * Deletes all contexts for a user.
    *
    * @param platformUserId given platformuser-id
    */
   @Modifying
   @Query("delete from Context c where c.platformUser.id = :platformUserId")
   void deleteByPlatformUserId(@Param("platformUserId") Long platformUserId);
}
