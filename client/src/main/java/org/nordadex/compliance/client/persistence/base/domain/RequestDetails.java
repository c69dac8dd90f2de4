/*
 * Stores the request and response XML of one Request, with a validity flag and a validation
 * message for each side, in REQUEST_DETAILS. Each row refers to its Request through REQUEST_ID and
 * is reached from Attachment rows through MESSAGE_DETAILS_ID. The named queries delete rows in
 * bulk by walking REQUEST, CONTEXT and PLATFORM_USER, so they depend on the REQUEST rows still
 * being present.
 */
package org.nordadex.compliance.client.persistence.base.domain;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Must run after the attachment deletes, which select through REQUEST_DETAILS, and before the
 * request deletes, which would remove the REQUEST rows these subqueries use to find their targets.
 */
@Entity
@NamedNativeQueries(value = { 
		@NamedNativeQuery(name = "deleteRequestsDetailsByPlatformId",  
				query = "DELETE FROM REQUEST_DETAILS " +
						"WHERE REQUEST_DETAILS.REQUEST_ID IN ( " +
							"SELECT REQUEST.ID " +
							"FROM REQUEST " +
							"WHERE REQUEST.CONTEXT_ID IN ( " + 
								"SELECT CONTEXT.ID " +
								"FROM CONTEXT " +
								"WHERE CONTEXT.USER_ID IN ( " +	
									"SELECT PLATFORM_USER.ID " +
									"FROM PLATFORM_USER " +
									"WHERE PLATFORM_USER.PLATFORM_ID = ?" +  //Parameter: PlatformId 
				")))"),
		@NamedNativeQuery(name = "deleteRequestsDetailsByPlatformUserId",  
				query = "DELETE FROM REQUEST_DETAILS " +
						"WHERE REQUEST_DETAILS.REQUEST_ID IN ( " +
							"SELECT REQUEST.ID " +
							"FROM REQUEST " +
							"WHERE REQUEST.CONTEXT_ID IN ( " +
								"SELECT CONTEXT.ID " +
								"FROM CONTEXT " +
								"WHERE CONTEXT.USER_ID = ?" + // Parameter: PlatformUserId
				"))") 
})
@Table(name = "REQUEST_DETAILS")
public class RequestDetails implements Serializable {

	@Id
	@GeneratedValue
	@Column(name="ID")
	private Long id;
	
	// Lazy, so getRequest may return an uninitialised proxy that fails if touched after the
	// session closes. Cascade PERSIST saves a new, unsaved Request together with these details,
	// but merge and remove do not cascade.
	@OneToOne(fetch=FetchType.LAZY, cascade = CascadeType.PERSIST)
	@JoinColumn(name="REQUEST_ID", nullable=false)
    private Request request;
	
	// Required column. The @Lob mapping lets the XML exceed an ordinary varchar limit.
	@Lob
	@Column(name="REQUEST_XML", nullable=false)
	private String requestXml;
	
	// A Boolean wrapper rather than boolean, so the nullable column can hold null as well as true
	// or false.
	@Column(name="REQUEST_XML_VALID")
	private Boolean requestXmlValid;
	
	@Lob
	@Column(name="RESPONSE_XML")
	private String responseXml;
	
	@Column(name="RESPONSE_XML_VALID")
	private Boolean responseXmlValid;

	// Limited to 1000 characters in the schema, so a longer message may be rejected or truncated
	// by the database.
	@Column(name="REQUEST_VALIDATION_MSG", length=1000)
	private String requestValidationMessage;
	
	@Column(name="RESPONSE_VALIDATION_MSG", length=1000)
	private String responseValidationMessage;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRequestXml() {
		return requestXml;
	}

	// The parameter is named request but holds the XML text, not a Request entity.
	public void setRequestXml(String request) {
		this.requestXml = request;
	}

	public String getResponseXml() {
		return responseXml;
	}

	public Boolean getRequestXmlValid() {
		return requestXmlValid;
	}

	public void setRequestXmlValid(Boolean requestXmlValid) {
		this.requestXmlValid = requestXmlValid;
	}

	public void setResponseXml(String response) {
		this.responseXml = response;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public Boolean getResponseXmlValid() {
		return responseXmlValid;
	}

	public void setResponseXmlValid(Boolean responseXmlValid) {
		this.responseXmlValid = responseXmlValid;
	}

	public String getRequestValidationMessage() {
		return requestValidationMessage;
	}

	public void setRequestValidationMessage(String requestValidationMessage) {
		this.requestValidationMessage = requestValidationMessage;
	}

	public String getResponseValidationMessage() {
		return responseValidationMessage;
	}

	public void setResponseValidationMessage(String responseValidationMessage) {
		this.responseValidationMessage = responseValidationMessage;
	}

	
	
}
