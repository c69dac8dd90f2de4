/*
 * Static JPA metamodel for BusinessMessage. The persistence provider fills each attribute field at
 * startup, and criteria code such as BusinessMessageSpecifications uses these fields as
 * type-checked paths instead of string field names.
 */
package org.nordadex.compliance.client.persistence.usecase.domain;

import java.math.BigInteger;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.compliance.client.persistence.base.domain.Request;

@StaticMetamodel(BusinessMessage.class)
public abstract class BusinessMessage_ {

	public static volatile SingularAttribute<BusinessMessage, Request> request;
	public static volatile SingularAttribute<BusinessMessage, BigInteger> orderNumber;
	public static volatile SingularAttribute<BusinessMessage, String> details;
	public static volatile SingularAttribute<BusinessMessage, Long> id;
	public static volatile SingularAttribute<BusinessMessage, BusinessMessageType> type;

}
