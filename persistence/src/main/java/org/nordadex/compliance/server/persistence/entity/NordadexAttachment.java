/*
 * JPA entity for the NORDADEX_ATTACHMENT table, holding one attachment's raw bytes, its
 * identifier, file name and primary flag, and linked to an OsciMessage. The key is a
 * database-generated Long, but the accessors expose it through the OsciMessageContentId wrapper.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.nordadex.compliance.server.domain.OsciMessageContentId;

@Entity
@Table(name = "NORDADEX_ATTACHMENT")
public class NordadexAttachment {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long          id;

    /**
     * Hibernate-specific cascade: persisting, merging or saving an attachment also does the same
     * to its message, so a new message need not be saved first.
     */
    @ManyToOne
    @Cascade({CascadeType.PERSIST, CascadeType.MERGE, CascadeType.SAVE_UPDATE})
    @JoinColumn(name = "OSCI_MESSAGE")
    private OsciMessage   osciMessage;

    /**
     * The whole file content is held in memory as one byte array and stored as a large object.
     */
    @Lob
    @Column(name = "ATTACHMENT")
    private byte[]        attachment;

    @Column(name = "ATTACHMENT_ID")
    private String        attachmentId;

    /**
     * Uses a primitive, so a new attachment is non-primary until set, and the property never holds
     * null.
     */
    @Column(name = "IS_PRIMARY")
    private boolean       primary;

    @Column(name = "FILENAME")
    private String        filename;

    /**
     * Builds a new wrapper on each call; on an unsaved entity this wraps a null key.
     */
    public OsciMessageContentId getId() {
        return new OsciMessageContentId(this.id);
    }

    /**
     * Calls getValue on the argument, so a null id throws a NullPointerException.
     */
    public void setId(final OsciMessageContentId id) {
        this.id = id.getValue();
    }

    public OsciMessage getOsciMessage() {
        return this.osciMessage;
    }

    public void setOsciMessage(final OsciMessage osciMessage) {
        this.osciMessage = osciMessage;
    }

    /**
     * Returns the field itself, so changing the returned array changes the entity's state.
     */
    public byte[] getAttachment() {
        return this.attachment;
    }

    public void setAttachment(final byte[] attachment) {
        this.attachment = attachment;
    }

    public String getAttachmentId() {
        return this.attachmentId;
    }

    public void setAttachmentId(final String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public boolean isPrimary() {
        return this.primary;
    }

    public void setPrimary(final boolean primary) {
        this.primary = primary;
    }

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(final String filename) {
        this.filename = filename;
    }
}
