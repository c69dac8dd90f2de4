/*
 * JPA static metamodel for Rule, filled at startup for Criteria queries. Each rule belongs to one
 * Filter and holds an attribute name, a ConditionType and a value.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.nordadex.compliance.server.domain.ConditionType;

@StaticMetamodel(Rule.class)
public abstract class Rule_ {

    public static volatile SingularAttribute<Rule, Filter> filter;
    public static volatile SingularAttribute<Rule, ConditionType> condition;
    public static volatile SingularAttribute<Rule, Long> id;
    public static volatile SingularAttribute<Rule, String> attribute;
    public static volatile SingularAttribute<Rule, String> value;

}
