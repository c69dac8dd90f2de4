/*
 * JPA entity holding the outcome of one enrollment step. It records which step ran, its status, an
 * optional message, the details of any request the step made, and an optional WSDL file stored as
 * a large object. The step and status enums are mapped by custom user types, which the class
 * registers by name and the fields' @Type annotations refer to.
 */
package org.nordadex.compliance.client.administration.enrollment.domain;

import java.sql.Blob;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;
import org.nordadex.api.domain.enrollment.EnrollmentStep;
import org.nordadex.api.domain.enrollment.Status;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;

@Entity
@Table(name = "ENROLLMENT_STEP_RECORD")
@TypeDefs(
		{@TypeDef(name = "EnrollmentStepUserType", typeClass = EnrollmentStepUserType.class),
				@TypeDef(name = "StatusUserType", typeClass = StatusUserType.class)})
public class EnrollmentStepRecord {

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private long id;

	// Converted by the EnrollmentStepUserType registered above; the column is not nullable, so a
	// step must be set before the record is persisted.
	@Type(type = "EnrollmentStepUserType")
	@Column(name = "ENROLLMENT_STEP", nullable = false)
	private EnrollmentStep enrollmentStep;

	// Converted by StatusUserType; also required before persisting.
	@Type(type = "StatusUserType")
	@Column(name = "STATUS", nullable = false)
	private Status status;

	// The column is sized for 10,000 characters.
	@Column(name = "MESSAGE", length = 10_000)
	private String message;

	// A new RequestDetails is persisted together with the record through cascade PERSIST; null
	// when the step made no request, which hides the details link in the result panel.
	@OneToOne(cascade = CascadeType.PERSIST)
	@JoinColumn(name = "REQUEST_ID")
	private RequestDetails requestDetails;

	// Large object column read through the JDBC Blob API.
	@Lob
	@Column(name = "WSDLFILE")
	private Blob wsdlFile;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public EnrollmentStep getEnrollmentStep() {
		return enrollmentStep;
	}

	public void setEnrollmentStep(EnrollmentStep enrollmentStep) {
		this.enrollmentStep = enrollmentStep;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public RequestDetails getRequestDetails() {
		return requestDetails;
	}

	public void setRequestDetails(RequestDetails requestDetails) {
		this.requestDetails = requestDetails;
	}

	public Blob getWsdlFile() {
		return wsdlFile;
	}

	public void setWsdlFile(Blob wsdlFile) {
		this.wsdlFile = wsdlFile;
	}

}
