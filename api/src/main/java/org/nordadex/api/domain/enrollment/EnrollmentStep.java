package org.nordadex.api.domain.enrollment;

/**
 * Steps of an enrollment; {@link #toString()} prefixes the message keys of a step.
 */
public enum EnrollmentStep {
	RETRIEVE_WSDL, EXTRACT_PORT, PERSIST_PLATFORM, SUBSCRIBE
}
