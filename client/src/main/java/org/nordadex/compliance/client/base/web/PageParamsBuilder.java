/*
 * Fluent builder for page parameters. The with-methods store values, and build copies every set
 * value into a fresh PageParameters under the names in the public constants. Setters accept null
 * to clear a value, and the builder can be reused because build does not change its fields.
 */
package org.nordadex.compliance.client.base.web;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.nordadex.api.domain.BusinessMessageType;

public class PageParamsBuilder {
	
	/**
	 * Public so code reading these parameters can use the same names.
	 */
	public static final String PLATFORM_ID = "platformId";
	public static final String PLATFORMUSER_ID = "platformUserId";
	public static final String DOCUMENT_ID = "documentId";
	public static final String ITT_MESSAGE_ID = "ittMessageId";
	public static final String ITP_MESSAGE_ID = "itpMessageId";
	public static final String CONTEXT_ID = "contextId";
	public static final String TENDERING_PROCEDURE_ID = "tenderingProcedureId";
	public static final String BUSINESS_MESSAGE_TYPE = "businessMessageType";
	
	private String documentId;
	private Long userId;
	private Long platformId;
	private Long ittMessageId;
	private Long itpMessageId;
	private Long contextId;
	private String tenderingProcedureId;
	private BusinessMessageType businessMessageType;
	
	
	public PageParamsBuilder withIttMessageId(Long ittMessageId) {
		this.ittMessageId = ittMessageId;
		return this;
	}

	public PageParamsBuilder withItpMessageId(Long itpMessageId) {
		this.itpMessageId = itpMessageId;
		return this;
	}

	public PageParamsBuilder withPlatformId(Long platformId) {
		this.platformId = platformId;
		return this;
	}

	public PageParamsBuilder withUserId(Long userId) {
		this.userId = userId;
		return this;
	}

	public PageParamsBuilder withDocumentId(String documentId) {
		this.documentId = documentId;
		return this;
	}
	
	public PageParamsBuilder withContextId(Long contextId) {
		this.contextId = contextId;
		return this;
	}
	
	public PageParamsBuilder withTenderingProcedureId(String tenderingProcedureId) {
		this.tenderingProcedureId = tenderingProcedureId;
		return this;
	}
	
	public PageParamsBuilder withBusinessMessageType(BusinessMessageType businessMessageType) {
		this.businessMessageType = businessMessageType;
		return this;
	}

	/**
	 * Each call returns a new PageParameters, so later with-calls do not change parameters already
	 * built.
	 */
	public PageParameters build() {
		PageParameters parameters = new PageParameters();
		
		// documentId is skipped when null, empty or only whitespace, e.g. "  " adds nothing.
		// tenderingProcedureId below is skipped only when null, so an empty string is still added.
		if (StringUtils.isNotBlank(documentId)) {
			parameters.add(DOCUMENT_ID, documentId);
		}
		if (userId != null) {
			// Numbers are written in decimal via String.valueOf, e.g. a platform id of 42L becomes
			// "42".
			parameters.add(PLATFORMUSER_ID, String.valueOf(userId));
		}
		if (platformId != null) {
			parameters.add(PLATFORM_ID, String.valueOf(platformId));
		}
		if (ittMessageId != null) {
			parameters.add(ITT_MESSAGE_ID, String.valueOf(ittMessageId));
		}
		if (itpMessageId != null) {
			parameters.add(ITP_MESSAGE_ID, String.valueOf(itpMessageId));
		}
		if (contextId != null) {
			parameters.add(CONTEXT_ID, String.valueOf(contextId));
		}
		if (tenderingProcedureId != null) {
			parameters.add(TENDERING_PROCEDURE_ID, String.valueOf(tenderingProcedureId));
		}
		if (businessMessageType != null) {
			// The enum is stored as its toString value.
			parameters.add(BUSINESS_MESSAGE_TYPE, String.valueOf(businessMessageType));
		}
		
		return parameters;
	}

}
