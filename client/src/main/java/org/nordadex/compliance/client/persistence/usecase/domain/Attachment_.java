/*
 * JPA static metamodel for Attachment, exposing each persistent field, including the Blob content
 * and the two associations, as a typed attribute for Criteria queries.
 */
package org.nordadex.compliance.client.persistence.usecase.domain;

import java.sql.Blob;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.nordadex.api.domain.MessageDirection;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;

/**
 * The provider assigns these static fields when the persistence unit is built, and volatile makes
 * those writes visible across threads; until then each field is null.
 */
@StaticMetamodel(Attachment.class)
public abstract class Attachment_ {
	public static volatile SingularAttribute<Attachment, MessageDirection> messageDirection;
	public static volatile SingularAttribute<Attachment, String> filename;
	public static volatile SingularAttribute<Attachment, RequestDetails> requestDetails;
	public static volatile SingularAttribute<Attachment, String> description;
	public static volatile SingularAttribute<Attachment, Long> id;
	public static volatile SingularAttribute<Attachment, String> attachmentID;
	public static volatile SingularAttribute<Attachment, BusinessMessage> businessMessage;
	public static volatile SingularAttribute<Attachment, Blob> attachmentData;
}
