/*
 * Serializable value holder for one OSCI message: its OsciMessageId, subject, name, message id and
 * content, plus four further text fields.
 */
package org.nordadex.compliance.server.business.osci;

import java.io.Serializable;

import org.nordadex.compliance.server.domain.OsciMessageId;

public class OsciMessageDTO implements Serializable {

	/**
	 * The typed key and the plain messageId string are separate fields and are set independently
	 * of each other.
	 */
	private OsciMessageId id;
	private String subject;
	private String name;
	private String messageId;
	/**
	 * recentModification, forwarding, reception and creation are kept as plain text, so nothing
	 * here checks, parses or converts their format.
	 */
	private String recentModification;
	private String forwarding;
	private String reception;
	private String creation;
	private String content;

	public OsciMessageId getId() {
		return id;
	}

	public void setId(OsciMessageId id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getRecentModification() {
		return recentModification;
	}

	public void setRecentModification(String recentModification) {
		this.recentModification = recentModification;
	}

	public String getForwarding() {
		return forwarding;
	}

	public void setForwarding(String forwarding) {
		this.forwarding = forwarding;
	}

	public String getReception() {
		return reception;
	}

	public void setReception(String reception) {
		this.reception = reception;
	}

	public String getCreation() {
		return creation;
	}

	public void setCreation(String creation) {
		this.creation = creation;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
