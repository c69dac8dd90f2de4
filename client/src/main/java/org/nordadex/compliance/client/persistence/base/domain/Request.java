/*
 * Maps one row of the REQUEST table: a use case run at a given time, linked to an optional Context
 * and to a PlatformUser, tagged with the client interface version. The two enum-valued columns are
 * stored through custom Hibernate user types registered on the class under names that the @Type
 * annotations on the fields refer to. The named native queries bulk-delete requests by platform or
 * by platform user without loading entities. Other tables in this program (REQUEST_DETAILS,
 * BUSINESS_MESSAGE) point at REQUEST through REQUEST_ID.
 */
package org.nordadex.compliance.client.persistence.base.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.persistence.administration.domain.Context;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;
import org.nordadex.compliance.client.persistence.base.usertype.UseCaseUserType;
import org.nordadex.compliance.client.persistence.base.usertype.NordadexClientInterfaceVersionType;
import org.nordadex.locator.NordadexClientInterfaceVersion;

/**
 * Both deletes reach requests only through CONTEXT.USER_ID, never through this table's
 * PLATFORM_USER_ID, so a request whose CONTEXT_ID is null matches neither IN clause. The details,
 * business message, attachment and attachment reference deletes find their rows by selecting from
 * REQUEST, so they must run before these, or their subqueries come back empty. Each query takes
 * one positional parameter: the platform id, or the platform user id.
 */
@Entity
@NamedNativeQueries(value = { 
		@NamedNativeQuery(name = "deleteRequestsByPlatformId",  
				query = "DELETE FROM REQUEST " +
						"WHERE REQUEST.CONTEXT_ID IN ( " +
							"SELECT CONTEXT.ID " +
							"FROM CONTEXT " +
							"WHERE CONTEXT.USER_ID IN ( " +	
								"SELECT PLATFORM_USER.ID " +
								"FROM PLATFORM_USER " +
								"WHERE PLATFORM_USER.PLATFORM_ID = ?" +  //Parameter: PlatformId 
					")" +
				")"),
		@NamedNativeQuery(name = "deleteRequestsByPlatformUserId",  
				query = "DELETE FROM REQUEST " +
						"WHERE REQUEST.CONTEXT_ID IN ( " +
							"SELECT CONTEXT.ID " +
							"FROM CONTEXT " +
							"WHERE CONTEXT.USER_ID = ?" + // Parameter: PlatformUserId
				")") 
})
@Table(name = "REQUEST")
@TypeDefs(value = {
		@TypeDef(typeClass = UseCaseUserType.class, name = "UseCaseUserType"),
		@TypeDef(typeClass = NordadexClientInterfaceVersionType.class, name = "NordadexClientInterfaceVersionType")
})
public class Request implements Serializable{
	// Left null until the provider assigns it on persist; @GeneratedValue with no strategy lets
	// the provider choose the generator.
	@Id
	@GeneratedValue
	@Column(name="ID")
	private Long id;
	// The string here must match the TypeDef name above exactly, or Hibernate cannot resolve the
	// type.
	@Type(type="UseCaseUserType")
	@Column(name="USECASE", nullable = false)
	private UseCaseType useCase;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="EXECUTION_DATE", nullable = false)
	private Date executionDate;
	
	// Nullable, so a request may exist without a context, but the platform-scoped deletes can
	// never reach it.
	@ManyToOne
	@JoinColumn(name="CONTEXT_ID", nullable = true)
	private Context context;
	
	@ManyToOne
	@JoinColumn(name="PLATFORM_USER_ID")
	private PlatformUser platformUser;
	
	// NOT NULL column that the four-argument constructor does not set, so setVersion must be
	// called before the entity is flushed.
	@Type(type="NordadexClientInterfaceVersionType")
	@Column(name="NORDADEX_VERSION", nullable = false)
	private NordadexClientInterfaceVersion version;
	
	

	// No-argument constructor needed by JPA to instantiate the entity when loading rows.
	public Request() {}

	// Leaves id for the provider to assign and leaves version null.
	public Request(UseCaseType useCase, Date executionDate,
			Context context, PlatformUser platformUser) {
		super();
		this.useCase = useCase;
		this.executionDate = executionDate;
		this.context = context;
		this.platformUser = platformUser;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public UseCaseType getUseCase() {
		return useCase;
	}

	public void setUseCase(UseCaseType useCase) {
		this.useCase = useCase;
	}

	public Date getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(Date executionDate) {
		this.executionDate = executionDate;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public PlatformUser getPlatformUser() {
		return platformUser;
	}

	public void setPlatformUser(PlatformUser platformUser) {
		this.platformUser = platformUser;
	}

	public NordadexClientInterfaceVersion getVersion() {
		return version;
	}

	public void setVersion(NordadexClientInterfaceVersion version) {
		this.version = version;
	}
	
}
