/*
 * JPA static metamodel for Request: its typed attribute handles let Criteria queries refer to
 * Request properties and be checked by the compiler.
 */
package org.nordadex.compliance.client.persistence.base.domain;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.persistence.administration.domain.Context;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;
import org.nordadex.locator.NordadexClientInterfaceVersion;

/**
 * The JPA provider sets these fields when the persistence unit starts. Before that every field is
 * null, so using one in a query then fails.
 */
@StaticMetamodel(Request.class)
public abstract class Request_ {
	public static volatile SingularAttribute<Request, UseCaseType> useCase;
	public static volatile SingularAttribute<Request, Date> executionDate;
	public static volatile SingularAttribute<Request, Context> context;
	public static volatile SingularAttribute<Request, PlatformUser> platformUser;
	public static volatile SingularAttribute<Request, Long> id;
	public static volatile SingularAttribute<Request, NordadexClientInterfaceVersion> version;
}
