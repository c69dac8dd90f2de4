/*
 * JPA static metamodel for OsciMessage, filled by the provider at startup for Criteria queries. It
 * holds a link to the OsciServer, a list of NordadexAttachment rows, and text attributes.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OsciMessage.class)
public abstract class OsciMessage_ {

    public static volatile SingularAttribute<OsciMessage, OsciServer> osciServer;
    /**
     * A list attribute, so criteria over attachments needs a join.
     */
    public static volatile ListAttribute<OsciMessage, NordadexAttachment> attachments;
    public static volatile SingularAttribute<OsciMessage, String> subject;
    public static volatile SingularAttribute<OsciMessage, String> name;
    public static volatile SingularAttribute<OsciMessage, String> messageId;
    /**
     * Like creation, reception and forwarding, this is typed as String, so ordering and range
     * predicates on these attributes compare text, not time values.
     */
    public static volatile SingularAttribute<OsciMessage, String> recentModification;
    public static volatile SingularAttribute<OsciMessage, Long> id;
    public static volatile SingularAttribute<OsciMessage, String> forwarding;
    public static volatile SingularAttribute<OsciMessage, String> reception;
    public static volatile SingularAttribute<OsciMessage, String> creation;
    public static volatile SingularAttribute<OsciMessage, String> content;

}
