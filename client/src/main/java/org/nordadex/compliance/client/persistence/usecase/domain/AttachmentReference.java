/*
 * Records an attachment id and file name that a BusinessMessage refers to, in
 * ATTACHMENT_REFERENCE. Unlike Attachment, it holds no content and is tied to a business message,
 * not to request details. The named queries delete references in bulk by walking BUSINESS_MESSAGE,
 * REQUEST, CONTEXT and PLATFORM_USER.
 */
package org.nordadex.compliance.client.persistence.usecase.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;

/**
 * Must run before deleteBusinessMessages*, because both subqueries locate rows through
 * BUSINESS_MESSAGE.REQUEST_ID and return nothing once those messages are gone. Bind the platform
 * id or the platform user id to the single positional parameter.
 */
@Entity
@NamedNativeQueries(value = { 
		@NamedNativeQuery(name = "deleteAttachmentReferencesByPlatformId", 
				query = "DELETE FROM ATTACHMENT_REFERENCE " +
						"WHERE ATTACHMENT_REFERENCE.BUSINESS_MESSAGE_ID IN ( " +
							"SELECT BUSINESS_MESSAGE.ID " +
							"FROM BUSINESS_MESSAGE " +
							"WHERE BUSINESS_MESSAGE.REQUEST_ID IN ( " + 
								"SELECT REQUEST.ID " +
								"FROM REQUEST " +
								"WHERE REQUEST.CONTEXT_ID IN ( " + 
									"SELECT CONTEXT.ID " +
									"FROM CONTEXT " +
									"WHERE CONTEXT.USER_ID IN ( " +	
										"SELECT PLATFORM_USER.ID " +
										"FROM PLATFORM_USER " +
										"WHERE PLATFORM_USER.PLATFORM_ID = ?" +  //Parameter: PlatformId 
				"))))"),
		@NamedNativeQuery(name = "deleteAttachmentReferencesByPlatformUserId",  
				query = "DELETE FROM ATTACHMENT_REFERENCE " +
						"WHERE ATTACHMENT_REFERENCE.BUSINESS_MESSAGE_ID IN ( " +
							"SELECT BUSINESS_MESSAGE.ID " +
							"FROM BUSINESS_MESSAGE " +
							"WHERE BUSINESS_MESSAGE.REQUEST_ID IN ( " +
								"SELECT REQUEST.ID " +
								"FROM REQUEST " +
								"WHERE REQUEST.CONTEXT_ID IN ( " +
									"SELECT CONTEXT.ID " +
									"FROM CONTEXT " +
									"WHERE CONTEXT.USER_ID = ?" + // Parameter: PlatformUserId
				")))") 
})
@Table(name = "ATTACHMENT_REFERENCE")
public class AttachmentReference {
	
	// Assigned by the provider on persist; null for a reference not yet saved.
	@Id
	@GeneratedValue
	@Column(name="ID")
	private Long id;
	
	@Column(name="ATTACHMENT_ID")
	private String attachmentId;
	
	@Column(name="FILENAME")
	private String filename;
	
	// Required foreign key that neither constructor fills, so setBusinessMessage must be called
	// before the entity is flushed.
	@ManyToOne
	@JoinColumn(name="BUSINESS_MESSAGE_ID", nullable=false)
	private BusinessMessage businessMessage;
	
	// Sets only the two descriptive fields; id comes from the provider and businessMessage from
	// its setter.
	public AttachmentReference(String attachmentId, String filename) {
		super();
		this.attachmentId = attachmentId;
		this.filename = filename;
	}

	// Needed by JPA to create instances when reading rows.
	public AttachmentReference() {
		
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public BusinessMessage getBusinessMessage() {
		return businessMessage;
	}

	public void setBusinessMessage(BusinessMessage businessMessage) {
		this.businessMessage = businessMessage;
	}
	
	
}
