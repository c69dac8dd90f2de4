/*
 * JPA static metamodel for EnrollmentStepRecord, with one attribute per persistent field. The JPA
 * provider fills these static fields when the persistence unit starts. Criteria queries use them
 * to refer to fields by type instead of by string name, so each attribute name must match the
 * entity's field name.
 */
package org.nordadex.compliance.client.administration.enrollment.domain;

import java.sql.Blob;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.nordadex.api.domain.enrollment.EnrollmentStep;
import org.nordadex.api.domain.enrollment.Status;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;

@StaticMetamodel(EnrollmentStepRecord.class)
public abstract class EnrollmentStepRecord_ {

	public static volatile SingularAttribute<EnrollmentStepRecord, Blob> wsdlFile;

	public static volatile SingularAttribute<EnrollmentStepRecord, EnrollmentStep> enrollmentStep;

	public static volatile SingularAttribute<EnrollmentStepRecord, RequestDetails> requestDetails;

	/**
	 * Declared with the wrapper Long, while the entity field is a primitive long.
	 */
	public static volatile SingularAttribute<EnrollmentStepRecord, Long> id;

	public static volatile SingularAttribute<EnrollmentStepRecord, String> message;

	public static volatile SingularAttribute<EnrollmentStepRecord, Status> status;

}
