package org.nordadex.compliance.server.business.crypto;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSAlgorithm;

/**
 * Klasse die Zugriff auf nicht veroeffentlichte Algorithmen ermoeglicht.
 */
class CMSAlgorithmEx extends CMSAlgorithm {

    /*
     * Nicht veroeffentlichter Algorithmus der in SecSigner verwendet wird.
     */
    final static ASN1ObjectIdentifier ECDH_SHA256KDF = X9ObjectIdentifiersEx.dhSinglePass_stdDH_sha256kdf_scheme;
}
