/*
 * JPA entity for one enrollment run: a generated id and a list of the step records produced by
 * that run. The list is loaded eagerly with the enrollment. New records are persisted along with
 * it through cascade PERSIST. Because the one-to-many uses a join column, the ENROLLMENT_ID
 * foreign key sits in the step-record table.
 */
package org.nordadex.compliance.client.administration.enrollment.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "ENROLLMENT")
public class Enrollment implements Serializable {

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private long id;

	/**
	 * Starts as an empty list, so records can be added to a new enrollment before it is saved.
	 */
	@JoinColumn(name = "ENROLLMENT_ID")
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
	private List<EnrollmentStepRecord> enrollmentStepRecordList = new ArrayList<>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<EnrollmentStepRecord> getEnrollmentStepRecordList() {
		return enrollmentStepRecordList;
	}

	public void setEnrollmentStepRecordList(List<EnrollmentStepRecord> enrollmentStepRecordList) {
		this.enrollmentStepRecordList = enrollmentStepRecordList;
	}

}
