/*
 * JPA static metamodel for Platform. Its three attributes mirror the entity's fields and are
 * populated by the persistence provider before use in criteria queries.
 */
package org.nordadex.compliance.client.persistence.administration.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Platform.class)
public abstract class Platform_ {

   public static volatile SingularAttribute<Platform, String> wsPort;

   public static volatile SingularAttribute<Platform, Long> id;

   public static volatile SingularAttribute<Platform, String> designation;

}
