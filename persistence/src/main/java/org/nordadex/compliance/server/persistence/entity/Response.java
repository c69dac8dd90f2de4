/*
 * JPA entity for the RESPONSE table, storing a reply both as text and as an AbstractResponse
 * object. EnrollmentFilter and TestingConfiguration reference it, and StoredAttachment rows point
 * back to it.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.nordadex.compliance.server.domain.ResponseId;
import org.nordadex.xsd.client_interface.service._4.AbstractResponse;

@Entity
@Table(name = "RESPONSE")
public class Response {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long                 id;

    @Lob
    @Column(name = "RESPONSEASSTRING")
    private String               responseAsString;

    /**
     * A large-object column holding the object form; nothing keeps it in step with
     * responseAsString, so each must be set separately.
     */
    @Lob
    @Column(name = "RESPONSEOBJECT")
    private AbstractResponse     responseObject;

    /**
     * Fills only the text form, so responseObject stays null until setResponseObject is called.
     */
    public Response(final String responseAsString) {
        this.responseAsString = responseAsString;
    }

    /**
     * JPA requires a no-argument constructor to create instances when loading rows.
     */
    public Response() {
        // standard constructor
    }

    /**
     * Wraps the generated key; it is null until the row has been inserted.
     */
    public ResponseId getId() {
        return new ResponseId(this.id);
    }

    public void setId(final ResponseId id) {
        this.id = id.getValue();
    }

    public String getResponseAsString() {
        return this.responseAsString;
    }

    public void setResponseAsString(final String responseAsString) {
        this.responseAsString = responseAsString;
    }

    public AbstractResponse getResponseObject() {
        return this.responseObject;
    }

    public void setResponseObject(final AbstractResponse response) {
        this.responseObject = response;
    }

}
