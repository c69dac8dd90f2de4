/*
 * Hibernate user type for OperationType columns, reusing EnumWithIdUserType; returnedClass reports
 * OperationType as the Java class produced.
 */
package org.nordadex.compliance.server.persistence.usertype;

import org.nordadex.compliance.server.domain.OperationType;

public class OperationUserType extends EnumWithIdUserType {

    @Override
    public Class returnedClass() {
        return OperationType.class;
    }
}
