/*
 * Stores one typed business message raised during a Request, with free-text details and an
 * optional order number, in BUSINESS_MESSAGE. AttachmentReference rows point back here through
 * BUSINESS_MESSAGE_ID, and an Attachment may reference one message. The message type goes through
 * a custom enum user type registered on the class. The named queries remove messages in bulk by
 * walking REQUEST, CONTEXT and PLATFORM_USER.
 */
package org.nordadex.compliance.client.persistence.usecase.domain;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.usertype.BusinessMessageUserType;

/**
 * Must run after deleteAttachmentReferences*, whose subqueries select through this table, and
 * before deleteRequests*, which would remove the REQUEST rows matched here. Each query takes one
 * positional parameter: the platform id or the platform user id.
 */
@Entity
@NamedNativeQueries(value = { 
		@NamedNativeQuery(name = "deleteBusinessMessagesByPlatformId", 
				query = "DELETE FROM BUSINESS_MESSAGE " +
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
				")))"),
		@NamedNativeQuery(name = "deleteBusinessMessagesByPlatformUserId",  
				query = "DELETE FROM BUSINESS_MESSAGE " +
						"WHERE BUSINESS_MESSAGE.REQUEST_ID IN ( " +
							"SELECT REQUEST.ID " +
							"FROM REQUEST " +
							"WHERE REQUEST.CONTEXT_ID IN ( " +
								"SELECT CONTEXT.ID " +
								"FROM CONTEXT " +
								"WHERE CONTEXT.USER_ID = ?" + // Parameter: PlatformUserId
				"))") 
})
@Table(name = "BUSINESS_MESSAGE")
@TypeDefs(value = { @TypeDef(typeClass = BusinessMessageUserType.class, name = "businessMessageUserType")})
public class BusinessMessage implements Serializable {

	@Id
	@GeneratedValue
	@Column(name="ID")
	private Long id;
	
	// Required: every message belongs to a request. There is no cascade, so the Request must
	// already be managed or saved.
	@ManyToOne
	@JoinColumn(name="REQUEST_ID", nullable = false)
	private Request request;
	
	// The name starts in lower case here, unlike the other TypeDefs, and has to match the TypeDef
	// above exactly.
	@Type(type="businessMessageUserType")
	@Column(name="TYPE", nullable=false)
	private BusinessMessageType type;
	
	// Mapped as a large object, so the details text is not held to an ordinary column length.
	@Lob
	@Column(name="DETAILS")
	private String details;
	
	// A BigInteger, so any integer size fits in Java; the real range is set by the database column
	// type.
	@Column(name="ORDER_NUMBER")
	private BigInteger orderNumber;

	// No-argument constructor required by JPA for loading rows.
	public BusinessMessage() {}
	
	// Sets every field except id; pass a non-null request and type, since both columns are NOT
	// NULL.
	public BusinessMessage(Request request,
			BusinessMessageType type, String details, BigInteger orderNumber) {
		super();
		this.request = request;
		this.type = type;
		this.details = details;
		this.orderNumber = orderNumber;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public BusinessMessageType getType() {
		return type;
	}

	public void setType(BusinessMessageType type) {
		this.type = type;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public BigInteger getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(BigInteger orderNumber) {
		this.orderNumber = orderNumber;
	}
}
