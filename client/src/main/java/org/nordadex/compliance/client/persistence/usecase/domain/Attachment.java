/*
 * Stores one attachment of a message exchange in ATTACHMENT: its binary content, file name,
 * description and an external attachment id. Each row belongs to one RequestDetails row through
 * MESSAGE_DETAILS_ID, and a MessageDirection stored through a custom user type says which side of
 * the exchange it belongs to. An attachment may also point at one BusinessMessage. The named
 * queries delete attachments in bulk by walking from REQUEST_DETAILS up to PLATFORM_USER.
 */
package org.nordadex.compliance.client.persistence.usecase.domain;

import java.io.Serializable;
import java.sql.Blob;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;
import org.nordadex.api.domain.MessageDirection;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.base.usertype.MessageDirectionUserType;

/**
 * These sit at the bottom of the delete chain. Their subqueries read REQUEST_DETAILS, REQUEST and
 * CONTEXT, so they have to run before the deletes of those tables, or nothing is found. Rows are
 * selected only through MESSAGE_DETAILS_ID; BUSINESS_MESSAGE_ID plays no part. Each query takes
 * one positional parameter: the platform id or the platform user id.
 */
@Entity
@NamedNativeQueries(value = { 
		@NamedNativeQuery(name = "deleteAttachmentsByPlatformId", 
				query = "DELETE FROM ATTACHMENT " +
						"WHERE ATTACHMENT.MESSAGE_DETAILS_ID IN ( " +
							"SELECT REQUEST_DETAILS.ID " +
							"FROM REQUEST_DETAILS " +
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
				"))))"),
		@NamedNativeQuery(name = "deleteAttachmentsByPlatformUserId",  
				query = "DELETE FROM ATTACHMENT " +
						"WHERE ATTACHMENT.MESSAGE_DETAILS_ID IN ( " +
							"SELECT REQUEST_DETAILS.ID " +
							"FROM REQUEST_DETAILS " +
							"WHERE REQUEST_DETAILS.REQUEST_ID IN ( " +
								"SELECT REQUEST.ID " +
								"FROM REQUEST " +
								"WHERE REQUEST.CONTEXT_ID IN ( " +
									"SELECT CONTEXT.ID " +
									"FROM CONTEXT " +
									"WHERE CONTEXT.USER_ID = ?" + // Parameter: PlatformUserId
				")))") 
})
@Table(name = "ATTACHMENT")
@TypeDefs(value = {
		@TypeDef(typeClass = MessageDirectionUserType.class, name = "MessageDirectionUserType"),
})
public class Attachment implements Serializable{

	@Id
	@GeneratedValue
	@Column(name="ID")
	private Long id;
			
	// Required link to the owning details. Cascade PERSIST saves a new, unsaved RequestDetails
	// along with the attachment, and that in turn cascades to its Request.
	@ManyToOne(cascade= CascadeType.PERSIST)
	@JoinColumn(name="MESSAGE_DETAILS_ID", nullable=false)
    private RequestDetails requestDetails;
	
	// Non-null column, so a direction must be set before flush; the type name matches the TypeDef
	// on the class.
	@Type(type="MessageDirectionUserType")
	@Column(name="MESSAGE_DIRECTION", nullable = false)
	private MessageDirection messageDirection;
	
	// Optional link. Nothing here sets it, and the bulk deletes above ignore it.
	@OneToOne
	@JoinColumn(name="BUSINESS_MESSAGE_ID")
	private BusinessMessage businessMessage;
	
	// A string identifier separate from the generated primary key id; there is no uniqueness
	// constraint on it.
	@Column(name="ATTACHMENT_ID")
	private String attachmentID;
	
	@Column(name="FILENAME")
	private String filename;
	
	@Column(name="DESCRIPTION")
	private String description;
	

	// Under JDBC a Blob is normally usable only within the transaction that produced it, so its
	// content should be read before that transaction ends.
	@Lob
	@Column(name="ATTACHMENT_DATA")
	private Blob attachmentData;
	

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public RequestDetails getRequestDetails() {
		return requestDetails;
	}

	public void setRequestDetails(RequestDetails requestDetails) {
		this.requestDetails = requestDetails;
	}
	
	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(MessageDirection messageDirection) {
		this.messageDirection = messageDirection;
	}

	public BusinessMessage getBusinessMessage() {
		return businessMessage;
	}

	public void setBusinessMessage(BusinessMessage businessMessage) {
		this.businessMessage = businessMessage;
	}

	public String getAttachmentID() {
		return attachmentID;
	}

	public void setAttachmentID(String attachmentID) {
		this.attachmentID = attachmentID;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Blob getAttachmentData() {
		return attachmentData;
	}

	public void setAttachmentData(Blob attachmentData) {
		this.attachmentData = attachmentData;
	}
	
	
	
}
