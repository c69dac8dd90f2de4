/*
 * JPA entity for the OSCI_MESSAGE table, a message fetched from an OSCI intermediary. Each row
 * points to the OsciServer it came from and owns a list of attachment entities, which are deleted
 * along with it. The message's own id, its times and its subject are plain string columns, and the
 * content is a large object. The generated numeric key is exposed only as OsciMessageId.
 */
package org.nordadex.compliance.server.persistence.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.nordadex.compliance.server.domain.OsciMessageId;

/**
 * Eine von einem OSCI-Intermediär abgeholte Nachricht mit ihrem Inhalt und ihren Anhängen.
 */
@Entity
@Table(name = "OSCI_MESSAGE")
public class OsciMessage {

	/**
	 * Generated by the database on insert and separate from messageId, which is the message's own
	 * identifier.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	/**
	 * Nullable, so a message can be saved without a server.
	 */
	@ManyToOne
	@JoinColumn(name = "OSCI_SERVER")
	private OsciServer osciServer;

	/**
	 * The attachment's osciMessage field owns the relation, so each attachment must point to this
	 * message to be stored with it; removing the message removes its attachments.
	 */
	@OneToMany(mappedBy = "osciMessage", cascade = CascadeType.REMOVE)
	private List<NordadexAttachment> attachments = new ArrayList<>();

	@Column(name = "SUBJECT")
	private String subject;

	@Column(name = "NAME")
	private String name;

	@Column(name = "MESSAGE_ID")
	private String messageId;

	/**
	 * The time values are kept as strings; this entity neither checks nor parses their format.
	 */
	@Column(name = "RECENT_MODIFICATION")
	private String recentModification;

	@Column(name = "FORWARDING")
	private String forwarding;

	@Column(name = "RECEPTION")
	private String reception;

	@Column(name = "CREATION")
	private String creation;

	/**
	 * A large object column, so content longer than a normal string column fits.
	 */
	@Lob
	@Column(name = "CONTENT")
	private String content;

	/**
	 * Builds a new OsciMessageId on every call, wrapping null before the first persist.
	 */
	public OsciMessageId getId() {
		return new OsciMessageId(id);
	}

	/**
	 * A null argument throws a NullPointerException when it is unwrapped.
	 */
	public void setId(final OsciMessageId id) {
		this.id = id.getValue();
	}

	public OsciServer getOsciServer() {
		return osciServer;
	}

	public void setOsciServer(final OsciServer osciServer) {
		this.osciServer = osciServer;
	}

	public List<NordadexAttachment> getAttachments() {
		return attachments;
	}

	/**
	 * Replaces the list reference; the attachments are not pointed at this message.
	 */
	public void setAttachments(final List<NordadexAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(final String subject) {
		this.subject = subject;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(final String messageId) {
		this.messageId = messageId;
	}

	public String getRecentModification() {
		return recentModification;
	}

	public void setRecentModification(final String recentModification) {
		this.recentModification = recentModification;
	}

	public String getForwarding() {
		return forwarding;
	}

	public void setForwarding(final String forwarding) {
		this.forwarding = forwarding;
	}

	public String getReception() {
		return reception;
	}

	public void setReception(final String reception) {
		this.reception = reception;
	}

	public String getCreation() {
		return creation;
	}

	public void setCreation(final String creation) {
		this.creation = creation;
	}

	public String getContent() {
		return content;
	}

	public void setContent(final String content) {
		this.content = content;
	}
}
