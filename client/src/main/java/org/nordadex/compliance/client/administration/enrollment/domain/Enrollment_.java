/*
 * JPA static metamodel for Enrollment, filled by the provider at startup; enrollmentStepRecordList
 * is a ListAttribute because the entity field is a List.
 */
package org.nordadex.compliance.client.administration.enrollment.domain;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Enrollment.class)
public abstract class Enrollment_ {

	public static volatile ListAttribute<Enrollment, EnrollmentStepRecord> enrollmentStepRecordList;

	public static volatile SingularAttribute<Enrollment, Long> id;

}
