/*
 * JPA static metamodel for Context. The persistence provider fills these attributes when the
 * persistence unit starts, so criteria queries can refer to name, platformUser, description and id
 * with type checking.
 */
package org.nordadex.compliance.client.persistence.administration.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * Implements the metamodel of the {@link Context} class
 *
 */
@StaticMetamodel(Context.class)
public abstract class Context_ {

   public static volatile SingularAttribute<Context, String> name;

   public static volatile SingularAttribute<Context, PlatformUser> platformUser;

   public static volatile SingularAttribute<Context, String> description;

   public static volatile SingularAttribute<Context, Long> id;

}
