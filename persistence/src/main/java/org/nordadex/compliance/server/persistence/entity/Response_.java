/*
 * JPA static metamodel for Response, filled by the provider at startup so Criteria queries can use
 * its id and both stored forms.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.nordadex.xsd.client_interface.service._4.AbstractResponse;

@StaticMetamodel(Response.class)
public abstract class Response_ {

    public static volatile SingularAttribute<Response, String> responseAsString;
    public static volatile SingularAttribute<Response, AbstractResponse> responseObject;
    public static volatile SingularAttribute<Response, Long> id;

}
