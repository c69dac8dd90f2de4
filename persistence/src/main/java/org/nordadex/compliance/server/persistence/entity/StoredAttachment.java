/*
 * JPA entity for the ATTACHMENT table, holding attachment bytes under an identifier the caller
 * supplies. Each row must belong to a Response.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ATTACHMENT")
public class StoredAttachment {

    /**
     * This key is not generated, so it has to be set, through the constructor or setId, before
     * persisting.
     */
    @Id
    @Column(name = "ID")
    private String   id;

    /**
     * A required, non-updatable link; the two-argument constructor does not set it, so setResponse
     * must be called before the first flush.
     */
    @ManyToOne()
    @JoinColumn(name = "RESPONSE", nullable = false, updatable = false)
    private Response response;

    @Lob
    @Column(name = "ATTACHMENTDATA")
    private byte[]   attachmentData;

    public StoredAttachment() {
        // default constructor
    }

    /**
     * Stores the given array reference as is.
     */
    public StoredAttachment(final String id, final byte[] attachmentData) {
        this.id = id;
        this.attachmentData = attachmentData;
    }

    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public Response getResponse() {
        return this.response;
    }

    public void setResponse(final Response response) {
        this.response = response;
    }

    public byte[] getAttachmentData() {
        return this.attachmentData;
    }

    public void setAttachmentData(final byte[] attachmentData) {
        this.attachmentData = attachmentData;
    }

}
