/*
 * Hibernate user type for ConditionType columns, reusing EnumWithIdUserType mapping; returnedClass
 * reports ConditionType as the Java class produced.
 */
package org.nordadex.compliance.server.persistence.usertype;

import org.nordadex.compliance.server.domain.ConditionType;

public class ConditionUserType extends EnumWithIdUserType<ConditionType> {

    @Override
    public Class<ConditionType> returnedClass() {
        return ConditionType.class;
    }
}
