/*
 * JPA entity for one row of the ENROLLMENT table, matched by location and source client and ranked
 * by an order number. Each row belongs to one TestingConfiguration and can point to its own
 * Response. The database key is a plain Long internally, but the accessors expose it only through
 * the EnrollmentFilterId wrapper.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;
import org.nordadex.compliance.server.domain.EnrollmentFilterId;
import org.nordadex.compliance.server.domain.SourceClient;
import org.nordadex.compliance.server.persistence.usertype.SourceClientUserType;

@Entity
@Table(name = "ENROLLMENT")
@TypeDefs({ @TypeDef(typeClass = SourceClientUserType.class, name = "sourceClient") })
public class EnrollmentFilter {

    // The database assigns this key on insert, so it stays null until the entity is first flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long                   id;

    @Column(name = "LOCATION")
    private String                 location;

    // Read and written through SourceClientUserType rather than a standard column mapping.
    @Type(type = "sourceClient")
    @Column(name = "SOURCE_CLIENT")
    private SourceClient           sourceClient;

    @Column(name = "ORDER_NUMBER")
    private Long                   orderNumber;

    // The owning configuration is required and is fixed once inserted; a later
    // setTestingConfiguration call on a persisted row is not written to the column.
    @ManyToOne
    @JoinColumn(name = "TESTING_CONFIGURATION", nullable = false, updatable = false)
    private TestingConfiguration   testingConfiguration;

    // Loaded only when first accessed; deleting this filter also deletes the linked Response.
    @OneToOne(fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)
    @JoinColumn(name = "RESPONSE")
    private Response               response;

    // Wraps the raw key on each call; on an unsaved entity this returns a wrapper around null.
    public EnrollmentFilterId getId() {
        return new EnrollmentFilterId(id);
    }

    // Unwraps the key, so passing null throws a NullPointerException.
    public void setId(final EnrollmentFilterId id) {
        this.id = id.getValue();
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public SourceClient getSourceClient() {
        return this.sourceClient;
    }

    public void setSourceClient(final SourceClient sourceClient) {
        this.sourceClient = sourceClient;
    }

    public Long getOrderNumber() {
        return this.orderNumber;
    }

    public void setOrderNumber(final Long orderNumber) {
        this.orderNumber = orderNumber;
    }

    public TestingConfiguration getTestingConfiguration() {
        return this.testingConfiguration;
    }

    public void setTestingConfiguration(final TestingConfiguration testingConfiguration) {
        this.testingConfiguration = testingConfiguration;
    }

    public Response getResponse() {
        return this.response;
    }

    public void setResponse(final Response response) {
        this.response = response;
    }

}
