/*
 * JPA static metamodel for PlatformUser, giving criteria queries typed handles on id, designation,
 * passwordHash, platform and username. The provider assigns them when the persistence unit starts,
 * so they are null before that.
 */
package org.nordadex.compliance.client.persistence.administration.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * Implements the metamodel of the {@link PlatformUser} class
 *
 */
@StaticMetamodel(PlatformUser.class)
public abstract class PlatformUser_ {

   public static volatile SingularAttribute<PlatformUser, Long> id;

   public static volatile SingularAttribute<PlatformUser, String> designation;

   public static volatile SingularAttribute<PlatformUser, String> passwordHash;

   /**
    * Refers to the Platform entity, allowing joins onto Platform_ attributes.
    */
   public static volatile SingularAttribute<PlatformUser, Platform> platform;

   public static volatile SingularAttribute<PlatformUser, String> username;

}
