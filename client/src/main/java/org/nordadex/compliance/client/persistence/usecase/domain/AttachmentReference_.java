/*
 * JPA static metamodel for AttachmentReference; the provider fills these fields at startup so
 * Criteria queries can use typed attribute references.
 */
package org.nordadex.compliance.client.persistence.usecase.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AttachmentReference.class)
public abstract class AttachmentReference_ {
	public static volatile SingularAttribute<AttachmentReference, String> filename;
	public static volatile SingularAttribute<AttachmentReference, Long> id;
	public static volatile SingularAttribute<AttachmentReference, String> attachmentId;
	public static volatile SingularAttribute<AttachmentReference, BusinessMessage> businessMessage;
}
