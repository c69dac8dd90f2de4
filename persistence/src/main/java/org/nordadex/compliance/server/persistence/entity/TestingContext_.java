/*
 * JPA static metamodel for TestingContext, filled at startup for Criteria queries. It covers name,
 * active flag, a lastUpdated Date and the list of configurations, which needs a join to query.
 */
package org.nordadex.compliance.server.persistence.entity;

import java.util.Date;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TestingContext.class)
public abstract class TestingContext_ {

    public static volatile SingularAttribute<TestingContext, Date> lastUpdated;
    public static volatile SingularAttribute<TestingContext, String> name;
    public static volatile SingularAttribute<TestingContext, Boolean> active;
    public static volatile SingularAttribute<TestingContext, Long> id;
    public static volatile ListAttribute<TestingContext, TestingConfiguration> testingConfigurations;

}
