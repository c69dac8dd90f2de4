package org.nordadex.compliance.server.business.crypto;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * Interface der nicht veroeffentlichte Algorithmen bereitstellt.
 */
public interface X9ObjectIdentifiersEx extends X9ObjectIdentifiers {
    /**
     * Nicht veroeffentlichter Algorithmus der in SecSigner verwendet wird.
     */
    ASN1ObjectIdentifier dhSinglePass_stdDH_sha256kdf_scheme = new ASN1ObjectIdentifier("1.3.132.1.11.1");
}
