/*
 * JPA static metamodel for OsciServer, filled by the provider at startup. Its attributes describe
 * the server URI, a description, a user PIN, and the user and server certificates as byte arrays
 * with their names.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OsciServer.class)
public abstract class OsciServer_ {

    public static volatile SingularAttribute<OsciServer, String> userPin;
    /**
     * The certificate content is a byte array, so Criteria queries can only compare it as a whole
     * value.
     */
    public static volatile SingularAttribute<OsciServer, byte[]> userCertificate;
    public static volatile SingularAttribute<OsciServer, byte[]> serverCertificate;
    public static volatile SingularAttribute<OsciServer, String> description;
    public static volatile SingularAttribute<OsciServer, String> userCertificateName;
    public static volatile SingularAttribute<OsciServer, String> serverCertificateName;
    public static volatile SingularAttribute<OsciServer, Long> id;
    public static volatile SingularAttribute<OsciServer, String> uri;

}
