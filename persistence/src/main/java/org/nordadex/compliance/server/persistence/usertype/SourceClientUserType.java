/*
 * Hibernate user type for SourceClient columns, reusing EnumWithIdUserType mapping; returnedClass
 * reports SourceClient as the Java class produced.
 */
package org.nordadex.compliance.server.persistence.usertype;

import org.nordadex.compliance.server.domain.SourceClient;

public class SourceClientUserType extends EnumWithIdUserType<SourceClient> {

    @Override
    public Class<SourceClient> returnedClass() {
        return SourceClient.class;
    }
}
