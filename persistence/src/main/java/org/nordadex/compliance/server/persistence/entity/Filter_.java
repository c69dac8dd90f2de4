/*
 * JPA static metamodel for the Filter entity; the provider fills these fields at startup so
 * Criteria queries can refer to them. rules is a list attribute, so querying it needs a join.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Filter.class)
public abstract class Filter_ {

    public static volatile SingularAttribute<Filter, Long> orderNumber;
    public static volatile SingularAttribute<Filter, Response> response;
    public static volatile SingularAttribute<Filter, String> rulesComposition;
    public static volatile SingularAttribute<Filter, String> description;
    public static volatile ListAttribute<Filter, Rule> rules;
    public static volatile SingularAttribute<Filter, Long> id;
    public static volatile SingularAttribute<Filter, TestingConfiguration> testingConfiguration;

}
