/*
 * Static JPA metamodel for CertificateItem, filled by the persistence provider when it starts;
 * until then the fields are null, so criteria code must not read them earlier.
 */
package org.nordadex.compliance.client.persistence.usecase.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CertificateItem.class)
public abstract class CertificateItem_ {

	public static volatile SingularAttribute<CertificateItem, String> filename;
	public static volatile SingularAttribute<CertificateItem, byte[]> certificateData;
	public static volatile SingularAttribute<CertificateItem, Long> id;
	public static volatile SingularAttribute<CertificateItem, BusinessMessage> businessMessage;

}
