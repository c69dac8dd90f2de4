/*
 * JPA entity for the TESTING_CONFIGURATION table. It ties an OperationType to a TestingContext and
 * can hold a default Response, plus ordered Filter and EnrollmentFilter children. The children own
 * the foreign key, so a child is only linked once its own testingConfiguration field is set, not
 * just by adding it to a list here. The key is a generated Long exposed through
 * TestingConfigurationId.
 */
package org.nordadex.compliance.server.persistence.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.domain.TestingConfigurationId;
import org.nordadex.compliance.server.persistence.usertype.OperationUserType;

@Entity
@Table(name = "TESTING_CONFIGURATION")
@TypeDefs({ @TypeDef(typeClass = OperationUserType.class, name = "operationType") })
public class TestingConfiguration {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long                 id;

    @Type(type = "operationType")
    @Column(name = "OPERATION_TYPE")
    private OperationType        operationType;

    // The context is required and fixed after insert; later calls to setTestingContext are not
    // written to the column.
    @ManyToOne
    @JoinColumn(name = "TESTING_CONTEXT", nullable = false, updatable = false)
    private TestingContext       testingContext;

    // Loaded only when first accessed; deleting the configuration also deletes this Response.
    @OneToOne(fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)
    @JoinColumn(name = "RESPONSE")
    private Response             defaultResponse;

    // Children removed from this list are deleted on flush. The list starts empty, so a new
    // instance can be added to at once.
    @OneToMany(orphanRemoval = true, mappedBy = "testingConfiguration")
    private List<Filter>         filters           = new ArrayList<>();

    // Unlike filters, this starts as null on a new instance until it is set or the instance is
    // loaded, so callers must check for null before adding.
    @OneToMany(orphanRemoval = true, mappedBy = "testingConfiguration")
    private List<EnrollmentFilter> enrollmentFilters;

    public TestingConfiguration() {
        // standard constructor
    }

    // Sets everything except the child lists; the key stays null until the entity is persisted.
    public TestingConfiguration(final OperationType operationType, final TestingContext testingContext,
            final Response defaultResponse) {
        this.operationType = operationType;
        this.testingContext = testingContext;
        this.defaultResponse = defaultResponse;
    }

    public TestingContext getTestingContext() {
        return testingContext;
    }

    public void setTestingContext(final TestingContext testingContext) {
        this.testingContext = testingContext;
    }

    public TestingConfigurationId getId() {
        return new TestingConfigurationId(this.id);
    }

    public void setId(final TestingConfigurationId id) {
        this.id = id.getValue();
    }

    public OperationType getOperationType() {
        return this.operationType;
    }

    public void setOperationType(final OperationType operationType) {
        this.operationType = operationType;
    }

    public Response getDefaultResponse() {
        return defaultResponse;
    }

    public void setDefaultResponse(final Response response) {
        this.defaultResponse = response;
    }

    public List<Filter> getFilters() {
        return this.filters;
    }

    // For a managed instance with orphanRemoval, Hibernate expects the existing collection to be
    // changed in place; replacing the list object can make the flush fail.
    public void setFilters(final List<Filter> filters) {
        this.filters = filters;
    }

    public List<EnrollmentFilter> getEnrollmentFilters() {
        return this.enrollmentFilters;
    }

    public void setEnrollmentFilters(final List<EnrollmentFilter> enrollmentFilters) {
        this.enrollmentFilters = enrollmentFilters;
    }
}
