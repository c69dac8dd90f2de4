package org.nordadex.api.domain.enrollment;

/**
 * Outcome of an enrollment step.
 */
public enum Status {

	SUCCESS, FAILURE, SKIPPED;

	/** the persisted and displayed value; equal to {@link #name()} */
	public String getString() {
		return name();
	}
}
