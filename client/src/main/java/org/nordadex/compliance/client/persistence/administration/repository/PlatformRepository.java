package org.nordadex.compliance.client.persistence.administration.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.nordadex.compliance.client.persistence.administration.domain.Platform;

public interface PlatformRepository extends JpaRepository<Platform, Long> {

   /**
    * Finds a platform by a given web-service port.
    *
    * @param wsPort web-service port of specific platform
    * @return delivering one particular platform
    */
   Platform findByWsPort(String wsPort);

   /**
    * <P>Validates if exists a platform instance with a specific ws-port value.</P>
    *
    * @param wsPort of a specific platform.
    *
    * @return true if exists the ws-port.
    */
   @Query("SELECT CASE WHEN COUNT(p) > 0 THEN true ELSE false END FROM Platform p WHERE p.wsPort = :wsPort")
   boolean existsByWsPort(@Param("wsPort") String wsPort);
   
}
