/*
 * JPA static metamodel for NordadexAttachment, filled by the provider at startup for type-safe
 * Criteria queries.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(NordadexAttachment.class)
public abstract class NordadexAttachment_ {

    public static volatile SingularAttribute<NordadexAttachment, OsciMessage> osciMessage;
    public static volatile SingularAttribute<NordadexAttachment, String> filename;
    public static volatile SingularAttribute<NordadexAttachment, byte[]> attachment;
    public static volatile SingularAttribute<NordadexAttachment, Long> id;
    public static volatile SingularAttribute<NordadexAttachment, String> attachmentId;
    /**
     * Uses the boxed Boolean type, as the metamodel requires, even though the entity field is a
     * primitive boolean.
     */
    public static volatile SingularAttribute<NordadexAttachment, Boolean> primary;

}
