/*
 * Encrypts a document into CMS enveloped data for the holder of an X.509 certificate, and decrypts
 * such containers with a private key. Encryption creates an AES-256-CBC content key and gives it
 * to a single recipient: RSA takes key transport, while EC takes ECDH key agreement with a fresh
 * ephemeral pair and AES-256 key wrap, after which CryptoConverter reshapes the container.
 * Decryption tries each recipient info in turn, using a recipient picked by the key's algorithm. A
 * subclass in that recipient accepts the reshaped EC layout, where the wrap algorithm is a bare
 * OID. The class holds no state besides a logger.
 */
package org.nordadex.compliance.server.business.crypto;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.Recipient;
import org.bouncycastle.cms.RecipientInfoGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientInformationStore;
import org.bouncycastle.cms.RecipientOperator;
import org.bouncycastle.cms.bc.BcCMSContentEncryptorBuilder;
import org.bouncycastle.cms.bc.BcRSAKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyAgreeEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyAgreeRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.operator.OutputEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enthaelt Kryptografie-Funktionen.
 *
 */
public final class Cryptography {

    /**
     * Used only to log, at debug level, recipient infos that the given key cannot open.
     */
    private static final Logger logger = LoggerFactory.getLogger(Cryptography.class);

    /**
     * Privater Konstruktor, da diese Klasse nur statische Funktionen enthaelt.
     */
    private Cryptography() {
    }

    /**
     * Verschluesselt ein Dokument hybrid fuer den Inhaber des Zertifikats.
     *
     * @param bytes
     *            das Dokument als Bytes
     * @param certificate
     *            das Zertifikat des Empfaengers
     * @return das verschluesselte Dokument als PKCS7-Container
     */
    public static byte[] encryptHybrid(byte[] bytes, X509Certificate certificate) throws CryptoException {
        // Every checked failure from recipient setup, encryptor creation, generation and encoding
        // leaves this method as a CryptoException.
        try {
            // The recipient generator decides how the content key reaches the certificate holder,
            // and its choice must match the branch taken at the end of the method.
            RecipientInfoGenerator recipientInfoGenerator = createRecipientInfoGenerator(certificate);

            BcCMSContentEncryptorBuilder contentEncryptor = new BcCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC);
            // build() also throws CMSException, so the last catch block covers encryptor creation
            // as well as generation.
            OutputEncryptor outputEncryptor = contentEncryptor.build();

            CMSEnvelopedDataGenerator cmsEnvelopedDataGenerator = new CMSEnvelopedDataGenerator();
            // Only one recipient is added, so only the private key that belongs to this
            // certificate can open the result.
            cmsEnvelopedDataGenerator.addRecipientInfoGenerator(recipientInfoGenerator);

            // The whole document is held and encrypted in memory as one byte array.
            CMSEnvelopedData ed = cmsEnvelopedDataGenerator.generate(new CMSProcessableByteArray(bytes),
                    outputEncryptor);

            // EC containers are rebuilt so that the key wrap algorithm is stored as a bare OID,
            // the form getRecipient undoes on decryption. RSA containers are returned as
            // generated.
            if (isECCCertificate(certificate)) {
                return CryptoConverter.toSecSignerEnvelopeData(ed).getEncoded();
            } else {
                return ed.getEncoded();
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        } catch (CertificateEncodingException e) {
            throw new CryptoException("Bei der hybriden Verschluesselung ist ein Fehler aufgetreten.", e);
        } catch (CMSException e) {
            throw new CryptoException(
                    "Beim Erzeugen des Encryptors fuer die hybride Verschluesselung ist ein Fehler aufgetreten.", e);
        }
    }

    private static boolean isECCCertificate(X509Certificate certificate) {
        // Compares the key algorithm name exactly and case-sensitively with "EC". A key reporting
        // any other name, such as "ECDSA", takes the RSA path in every caller.
        return certificate.getPublicKey().getAlgorithm().equals(CryptoConstants.ALGORITHM_ECC);
    }

    /**
     * Picks key agreement for EC certificates and key transport for all others. The EC branch
     * needs the BC provider for its key pair.
     */
    private static RecipientInfoGenerator createRecipientInfoGenerator(X509Certificate certificate)
            throws CertificateEncodingException, NoSuchAlgorithmException {
        RecipientInfoGenerator recipientInfoGenerator;

        if (isECCCertificate(certificate)) {
            // A new ephemeral pair is made on every call. Its public half travels in the
            // container, so the recipient can derive the same shared secret from it and its own
            // private key.
            KeyPair keyPair = createECKeyPair(certificate);

            // The key agreement uses the KDF scheme OID from CMSAlgorithmEx and wraps the content
            // key with AES-256 key wrap. The certificate's public key is the other side of the
            // agreement.
            recipientInfoGenerator = new JceKeyAgreeRecipientInfoGenerator(CMSAlgorithmEx.ECDH_SHA256KDF,
                    keyPair.getPrivate(), keyPair.getPublic(), CMSAlgorithm.AES256_WRAP);
            ((JceKeyAgreeRecipientInfoGenerator) recipientInfoGenerator).addRecipient(certificate);
        }
        /* RSA */
        else {
            // Key transport encrypts the content key directly with the certificate's public key.
            // No ephemeral key is involved.
            recipientInfoGenerator = new JceKeyTransRecipientInfoGenerator(certificate);
        }

        return recipientInfoGenerator;
    }

    /**
     * Both ECDH sides must use the same domain parameters, so the curve comes from the recipient
     * certificate instead of being fixed.
     */
    private static KeyPair createECKeyPair(X509Certificate certificate) {
        try {
            String curveName = getCurveName(certificate);
            ECNamedCurveParameterSpec namedCurveParams = ECNamedCurveTable.getParameterSpec(curveName);

            // Looks up the provider by the name "BC". If it is not registered, the
            // NoSuchProviderException ends up as a CryptoException.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDH", CryptoConstants.CRYPTO_PROVIDER);
            generator.initialize(namedCurveParams, new SecureRandom());

            return generator.generateKeyPair();
        } catch (InvalidAlgorithmParameterException | NoSuchProviderException | NoSuchAlgorithmException ex) {
            throw new CryptoException(ex);
        }
    }

    /**
     * Reads the SubjectPublicKeyInfo encoding of the certificate's key. Its first element is the
     * AlgorithmIdentifier, and that element's second entry is the named-curve OID, which the table
     * maps to the curve name. If a key carries explicit curve parameters instead of an OID, the
     * cast fails with ClassCastException, which is not converted.
     */
    private static String getCurveName(X509Certificate certificate) {
        ASN1InputStream inputStream = null;

        try {
            final PublicKey ecPublicKey = certificate.getPublicKey();
            inputStream = new ASN1InputStream(ecPublicKey.getEncoded());
            final DLSequence keySequence = (DLSequence) inputStream.readObject();
            final DLSequence algorithmSequence = (DLSequence) keySequence.getObjectAt(0);
            final ASN1ObjectIdentifier curveOid = (ASN1ObjectIdentifier) algorithmSequence.getObjectAt(1);
            return org.bouncycastle.asn1.x9.ECNamedCurveTable.getName(curveOid);
        } catch (IOException e) {
            throw new CryptoException("Fehler beim Lesen des Zertifikates zur Emittlung der Elliptischen Kurve", e);
        } finally {
            // Closing in finally releases the stream on both the return path and the error path.
            // closeQuietly ignores null, which covers a failure before the stream was created.
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Erzeugt den Private Schluessel aus einem Byte Array.
     *
     * @param encoded
     *            der Schluessel als Byte-Array
     * @return den Schluessel als PrivateKey
     */
    public static PrivateKey toPrivateKey(byte[] encoded) {
        // Tries RSA first and falls back to EC only when RSA parsing fails for any reason. If both
        // fail, the IllegalStateException carries the RSA failure as its cause, not the EC one.
        PrivateKey key;

        try {
            // A new BouncyCastleProvider instance is passed in directly, so this parsing does not
            // depend on a globally registered "BC" provider.
            KeyFactory keyFac = KeyFactory.getInstance(CommonKonstanten.ASYMKEY_ALG, new BouncyCastleProvider());
            // The bytes must be a DER-encoded PKCS#8 PrivateKeyInfo. The same spec is rebuilt for
            // the EC attempt.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(encoded);

            key = keyFac.generatePrivate(spec);
        } catch (Exception e) {
            try {
                KeyFactory keyFac = KeyFactory.getInstance(CryptoConstants.ALGORITHM_ECC, new BouncyCastleProvider());
                PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(encoded);

                key = keyFac.generatePrivate(spec);
            } catch (Exception x) {
                throw new IllegalStateException(e);
            }
        }

        return key;
    }

    /**
     * Entschluesselt einen PKCS7-Container mit dem privaten Schluessel.
     *
     * @param container
     *            der PKCS7-Container
     * @param privatekey
     *            der private Schluessel
     * @return die Daten als Byte-Array
     */
    public static byte[] decryptHybrid(PKCS7EncryptedData container, PrivateKey privatekey) {
        try {
            // getInputStream resets its stream on every call, so the container is always parsed
            // from its first byte.
            CMSEnvelopedData cmsPdf = new CMSEnvelopedData(container.getInputStream());

            RecipientInformationStore infos = cmsPdf.getRecipientInfos();
            Collection recipients = infos.getRecipients();

            // Infos are tried in store order. The first one the key opens returns the plaintext,
            // and the rest are skipped.
            for (Object recipientObject : recipients) {
                RecipientInformation recipientInfo = (RecipientInformation) recipientObject;

                Recipient recipient = getRecipient(privatekey);

                try {
                    // A wrong key shows up as CMSException or DataLengthException. Either one only
                    // moves the loop on to the next info.
                    return recipientInfo.getContent(recipient);
                } catch (CMSException | DataLengthException e) {
                    // Passt der Schluessel nicht, wird mit der naechsten RecipientInfo weitergemacht.
                    logger.debug("Der Private Schl\u00c3\u00bcssel passt nicht zum RrecipientInfo", e);
                }
            }

            // Reached when the store is empty or when no info accepted the key.
            throw new CryptoException(
                    "Mit dem Privaten Schl\u00c3\u00bcssel konnte keine RecipientInfo entschl\u00c3\u00bcsselt werden.");
        } catch (CMSException e) {
            // The remaining CMSException comes from parsing the container, because failures inside
            // getContent are handled in the loop.
            throw new CryptoException(
                    "CMSEnvelopedData konnte aus dem ByteArray nicht instantiiert werden oder der Content konnte nicht entschl\u00c3\u00bcsselt werden.",
                    e);
        } catch (IOException e) {
            // IOException comes from getRecipient, when the non-EC key is re-parsed from its
            // encoding.
            throw new CryptoException("Beim Erstellen des privaten Schl\u00c3\u00bcssel ist ein Fehler aufgetreten", e);
        }
    }

    /**
     * Chooses the recipient type with the same exact "EC" test used for encryption. Every other
     * algorithm is treated as RSA key transport through the Bouncy Castle lightweight API.
     */
    private static Recipient getRecipient(PrivateKey privateKey) throws IOException {
        if (privateKey.getAlgorithm().equals(CryptoConstants.ALGORITHM_ECC)) {
            return new JceKeyAgreeEnvelopedRecipient(privateKey) {
                @Override
                public RecipientOperator getRecipientOperator(AlgorithmIdentifier keyEncryptionAlgorithm,
                        AlgorithmIdentifier contentEncryptionAlgorithm, SubjectPublicKeyInfo senderPublicKey,
                        ASN1OctetString userKeyingMaterial, byte[] encryptedContentKey) throws CMSException {
                    // Im SecSigner-Format (siehe CryptoConverter) steht der Wrap-Algorithmus nur als OID da.
                    final ASN1Encodable wrapAlgorithm = keyEncryptionAlgorithm.getParameters();
                    // A bare OID in the parameters is wrapped into a parameterless
                    // AlgorithmIdentifier, giving the base class the nested form it expects.
                    // Parameters that already are an AlgorithmIdentifier pass through unchanged,
                    // so both layouts decrypt.
                    return super.getRecipientOperator(wrapAlgorithm instanceof ASN1ObjectIdentifier
                            ? new AlgorithmIdentifier(keyEncryptionAlgorithm.getAlgorithm(), new AlgorithmIdentifier((ASN1ObjectIdentifier) wrapAlgorithm))
                            : keyEncryptionAlgorithm, contentEncryptionAlgorithm, senderPublicKey, userKeyingMaterial, encryptedContentKey);
                }
            }.setProvider(CryptoConstants.CRYPTO_PROVIDER);
        }
        // The JCA key is re-parsed from its PKCS#8 encoding into the parameter type that
        // BcRSAKeyTransEnvelopedRecipient needs. Parse errors surface as IOException.
        AsymmetricKeyParameter key = PrivateKeyFactory.createKey(privateKey.getEncoded());
        return new BcRSAKeyTransEnvelopedRecipient(key);
    }
}
