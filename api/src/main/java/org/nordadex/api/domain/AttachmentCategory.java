package org.nordadex.api.domain;

/**
 * Container an attachment of an offer or participation belongs to.
 */
public enum AttachmentCategory {
	PRIMARY, SECONDARY, NO_CATEGORY
}
