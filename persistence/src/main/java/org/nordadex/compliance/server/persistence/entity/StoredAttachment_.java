/*
 * JPA static metamodel for StoredAttachment, filled by the provider at startup for Criteria
 * queries.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(StoredAttachment.class)
public abstract class StoredAttachment_ {

    public static volatile SingularAttribute<StoredAttachment, Response> response;
    public static volatile SingularAttribute<StoredAttachment, String> id;
    public static volatile SingularAttribute<StoredAttachment, byte[]> attachmentData;

}
