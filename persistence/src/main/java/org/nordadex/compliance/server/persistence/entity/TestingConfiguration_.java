/*
 * JPA static metamodel for TestingConfiguration, filled by the provider at startup. The two child
 * lists are list attributes, and the id is the raw Long, not the wrapper type.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.nordadex.compliance.server.domain.OperationType;

@StaticMetamodel(TestingConfiguration.class)
public abstract class TestingConfiguration_ {

    public static volatile SingularAttribute<TestingConfiguration, TestingContext> testingContext;
    public static volatile SingularAttribute<TestingConfiguration, OperationType> operationType;
    public static volatile ListAttribute<TestingConfiguration, EnrollmentFilter> enrollmentFilters;
    public static volatile SingularAttribute<TestingConfiguration, Long> id;
    public static volatile ListAttribute<TestingConfiguration, Filter> filters;
    public static volatile SingularAttribute<TestingConfiguration, Response> defaultResponse;

}
