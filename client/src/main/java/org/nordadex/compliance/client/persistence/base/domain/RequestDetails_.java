/*
 * JPA static metamodel for RequestDetails, giving typed attribute handles for use in Criteria
 * queries in place of string property names.
 */
package org.nordadex.compliance.client.persistence.base.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * The JPA provider fills these static fields at bootstrap, and volatile makes those writes visible
 * to all threads. They stay null if read before the persistence unit starts.
 */
@StaticMetamodel(RequestDetails.class)
public abstract class RequestDetails_ {
	public static volatile SingularAttribute<RequestDetails, Boolean> responseXmlValid;
	public static volatile SingularAttribute<RequestDetails, Request> request;
	public static volatile SingularAttribute<RequestDetails, String> requestValidationMessage;
	public static volatile SingularAttribute<RequestDetails, String> responseValidationMessage;
	public static volatile SingularAttribute<RequestDetails, String> responseXml;
	public static volatile SingularAttribute<RequestDetails, Long> id;
	public static volatile SingularAttribute<RequestDetails, String> requestXml;
	public static volatile SingularAttribute<RequestDetails, Boolean> requestXmlValid;
}
