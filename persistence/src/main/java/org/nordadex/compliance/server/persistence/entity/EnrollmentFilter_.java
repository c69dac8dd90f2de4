/*
 * JPA static metamodel for EnrollmentFilter; the provider fills these fields at startup so
 * Criteria queries can name attributes type-safely.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.nordadex.compliance.server.domain.SourceClient;

@StaticMetamodel(EnrollmentFilter.class)
public abstract class EnrollmentFilter_ {

    public static volatile SingularAttribute<EnrollmentFilter, Long> orderNumber;
    public static volatile SingularAttribute<EnrollmentFilter, SourceClient> sourceClient;
    public static volatile SingularAttribute<EnrollmentFilter, Response> response;
    public static volatile SingularAttribute<EnrollmentFilter, String> location;
    /**
     * Typed as Long to match the persistent field, not the EnrollmentFilterId wrapper that the
     * getter returns.
     */
    public static volatile SingularAttribute<EnrollmentFilter, Long> id;
    public static volatile SingularAttribute<EnrollmentFilter, TestingConfiguration> testingConfiguration;

}
