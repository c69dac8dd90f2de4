/*
 * Adds an ECDH single-pass key-agreement identifier with a SHA-256 KDF to Bouncy Castle's CMS
 * algorithm constants.
 */
package org.nordadex.compliance.client.crypto;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSAlgorithm;

public class CMSAlgorithmEx extends CMSAlgorithm
{
    public static final ASN1ObjectIdentifier ECDH_SHA256KDF = X9ObjectIdentifiersEx.dhSinglePass_stdDH_sha256kdf_scheme;
}
