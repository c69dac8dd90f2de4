/*
 * Encrypts documents into CMS enveloped data with AES-256-CBC content encryption, either from a
 * byte array or streamed from an input to an output, and builds the X.509 certificates that name
 * the recipient. The recipient key decides the key management: an RSA certificate gets key
 * transport, while an EC certificate gets ECDH key agreement with a fresh ephemeral key pair on
 * the curve read from the certificate's public key. When the caller has only a PublicKey, a
 * self-signed certificate is first generated around it with a new RSA signing key. Failures
 * surface as CryptoException, with the checked library exceptions wrapped.
 */
package org.nordadex.compliance.client.crypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.bc.BcX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.RecipientInfoGenerator;
import org.bouncycastle.cms.bc.BcCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyAgreeRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.operator.bc.BcECContentSignerBuilder;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;
import org.nordadex.compliance.client.base.ByteCountingOutputStream;
import org.nordadex.compliance.client.crypto.digester.Digester;
import org.nordadex.compliance.client.crypto.exception.CryptoException;

/**
 * Static-only utility; the private constructor prevents instances.
 */
public final class Cryptography
{
	/**
	 * Compared case-insensitively with the private key's algorithm to choose the RSA signer over
	 * the EC signer.
	 */
	public static final String ASYMMETRIC_ALGORITHM = "RSA";

	/**
	 * Bit length passed to the RSA KeyPairGenerator in createKeyPair.
	 */
	public static final int KEYSIZE_ASYMMETRIC = 2048;

	/**
	 * Validity in years, added to the current date in createCertificateFromPublicKey.
	 */
	private static final int CERTIFICATE_DURATION = 10;

	/**
	 * Signature algorithm name resolved to an AlgorithmIdentifier in createSelfSignedCertificate,
	 * from which the digest identifier is then derived.
	 */
	private static final String SIGNATURE_PARAMS = "SHA512WithRSAEncryption";

	private Cryptography()
	{
	}

	/**
	 * Encrypts the whole document in memory for a single recipient and returns the encoded CMS
	 * structure. For an EC certificate the result is passed through
	 * CryptoConverter.toSecSignerEnvelopeData before encoding, while RSA results are encoded as
	 * generated.
	 */
	public static byte[] encryptHybrid(byte[] unencryptedDocument, X509Certificate certificate) throws CryptoException
	{
		try
		{
			RecipientInfoGenerator recipientInfoGenerator = createRecipientInfoGenerator(certificate);
			// The built encryptor generates a fresh AES-256-CBC content key, and the recipient
			// info generator carries that key to the recipient.
			BcCMSContentEncryptorBuilder encryptorBuilder = new BcCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC);
			OutputEncryptor outputEncryptor = encryptorBuilder.build();

			CMSEnvelopedDataGenerator envelopedDataGenerator = new CMSEnvelopedDataGenerator();
			envelopedDataGenerator.addRecipientInfoGenerator(recipientInfoGenerator);
			CMSEnvelopedData envelopedData = envelopedDataGenerator
					.generate(new CMSProcessableByteArray(unencryptedDocument), outputEncryptor);
			if (isECCCertificate(certificate))
			{
				return CryptoConverter.toSecSignerEnvelopeData(envelopedData).getEncoded();
			}
			else
			{
				return envelopedData.getEncoded();
			}
		}
		catch (IOException | NoSuchAlgorithmException ex)
		{
			throw new CryptoException(ex);
		}
		catch (CertificateEncodingException ex)
		{
			throw new CryptoException(
					"Bei der hybriden Verschluesselung ist ein Fehler aufgetreten.",
					ex);
		}
		catch (CMSException ex)
		{
			throw new CryptoException(
					"Beim Erzeugen des Encryptors fuer die hybride Verschluesselung ist ein Fehler aufgetreten.", ex);
		}
	}

	/**
	 * Streams the input through encryptHybrid with a key-only recipient and returns how many bytes
	 * reached encryptedOutput, as counted by the wrapping ByteCountingOutputStream.
	 */
	public static long encrypt(PublicKey publicKey, InputStream unencryptedInput, OutputStream encryptedOutput)
	{
		ByteCountingOutputStream countingOutputStream = new ByteCountingOutputStream(encryptedOutput);
		encryptHybrid(unencryptedInput, countingOutputStream, publicKey);
		return countingOutputStream.getByteCount();
	}

	/**
	 * Wraps the bare public key in a generated self-signed certificate, because the recipient info
	 * generators here are built from a certificate.
	 */
	public static void encryptHybrid(InputStream unencryptedInputStream, OutputStream encryptedOutputStream,
			PublicKey publicKey)
	{
		X509Certificate x509Certificate = createCertificateFromPublicKey(publicKey);
		encryptHybrid(unencryptedInputStream, encryptedOutputStream, x509Certificate);
	}

	/**
	 * Streaming counterpart of the byte-array variant, so the document is copied through a buffer
	 * instead of being held whole. Plaintext is read through the stream returned by
	 * plainHashDigester.update and encrypted by the CMS stream generator. The encrypted bytes then
	 * pass through the stream returned by kryptoHashDigester.update on their way to
	 * encryptedOutputStream.
	 */
	public static void encryptHybrid(InputStream unencryptedInputStream, OutputStream encryptedOutputStream,
			X509Certificate certificate)
	{
		try
		{
			RecipientInfoGenerator recipientInfoGenerator = createRecipientInfoGenerator(certificate);
			BcCMSContentEncryptorBuilder encryptorBuilder = new BcCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC);
			OutputEncryptor outputEncryptor = encryptorBuilder.build();

			Digester kryptoHashDigester = new Digester();
			OutputStream digestOutputStream = kryptoHashDigester.update(encryptedOutputStream);

			CMSEnvelopedDataStreamGenerator envelopedDataStreamGenerator = new CMSEnvelopedDataStreamGenerator();
			envelopedDataStreamGenerator.addRecipientInfoGenerator(recipientInfoGenerator);
			// open writes the CMS header and returns the stream into which the plaintext must be
			// written.
			OutputStream unencryptedOutputStream = envelopedDataStreamGenerator
					.open(digestOutputStream, outputEncryptor);

			Digester plainHashDigester = new Digester();
			InputStream digestInputStream = plainHashDigester.update(unencryptedInputStream);

			//copyLarge uses a buffer internally
			IOUtils.copyLarge(digestInputStream, unencryptedOutputStream);
			// Closing flushes the last padded AES block and the closing CMS structure, and without
			// it the envelope is truncated and cannot be decrypted.
			unencryptedOutputStream.close();
		}
		catch (IOException | NoSuchAlgorithmException ex)
		{
			throw new CryptoException(ex);
		}
		catch (CertificateEncodingException ex)
		{
			throw new CryptoException(
					"Bei der hybriden Verschluesselung ist ein Fehler aufgetreten.",
					ex);
		}
		catch (CMSException ex)
		{
			throw new CryptoException(
					"Bei dem Erzeugen des Encryptors fuer die hybride Verschluesselung ist ist ein Fehler aufgetreten.",
					ex);
		}
	}

	/**
	 * Generates a 2048-bit RSA key pair with a newly created Bouncy Castle provider passed
	 * directly, so the provider need not be registered.
	 */
	public static KeyPair createKeyPair() throws NoSuchAlgorithmException
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", new BouncyCastleProvider());
		generator.initialize(KEYSIZE_ASYMMETRIC);

		return generator.generateKeyPair();
	}

	/**
	 * Builds a certificate for the given key that is valid from now for ten years and allows key
	 * and data encipherment. It is signed with the private half of a freshly generated RSA pair,
	 * and that private key is not returned. Issuer and subject both use the fixed name built
	 * below.
	 */
	public static X509Certificate createCertificateFromPublicKey(PublicKey publicKey)
	{
		try
		{
			KeyPair kp = createKeyPair();

			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.YEAR, CERTIFICATE_DURATION);
			Date validThru = cal.getTime();

			X500NameBuilder x500NameBuilder = getX500NameBuilder("EXA", "Beispielbehoerde", "Beispielstadt", "DE");
			CertAndPrivKey signedCert = createSelfSignedCertificate(x500NameBuilder, new Date(), validThru,
					CertificateGenerateExtension.USAGE_CRYPT, publicKey, kp.getPrivate(), null);
			return signedCert.getCertificate();
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new CryptoException("Es konnten keine Schluessel fuer den Algorithmus RSA"
					+ "generiert werden", ex);
		}
	}

	/**
	 * Builds an X.509 v3 certificate for publicKey whose issuer and subject are both the name from
	 * builder, signs it with privateKey, and returns it together with that private key. A null
	 * serialnumber is replaced by a random int, and a null extensions adds no extensions.
	 */
	public static CertAndPrivKey createSelfSignedCertificate(X500NameBuilder builder, Date validFrom, Date validThru,
			CertificateGenerateExtension extensions, PublicKey publicKey, PrivateKey privateKey,
			BigInteger serialnumber)
	{
		try
		{
			BigInteger serialNumber = ObjectUtils.defaultIfNull(serialnumber,
					BigInteger.valueOf(new SecureRandom().nextInt()));
			// Converts the public key's encoding to the Bouncy Castle lightweight key parameter
			// that the Bc certificate builder expects.
			AsymmetricKeyParameter keyParameter = PublicKeyFactory.createKey(publicKey.getEncoded());
			BcX509v3CertificateBuilder certificateBuilder = new BcX509v3CertificateBuilder(builder.build(),
					serialNumber, validFrom, validThru, builder.build(), keyParameter);

			// The Bc signer builders need both identifiers, so the digest identifier (SHA-512 for
			// the configured name) is derived from the signature identifier.
			AlgorithmIdentifier algorithmIdentifier = new DefaultSignatureAlgorithmIdentifierFinder()
					.find(SIGNATURE_PARAMS);
			AlgorithmIdentifier digestAlgorithmIdentifier = new DefaultDigestAlgorithmIdentifierFinder()
					.find(algorithmIdentifier);

			AsymmetricKeyParameter privateKeyParameter = PrivateKeyFactory.createKey(privateKey.getEncoded());
			ContentSigner signer;
			// Any private key algorithm other than RSA, in any letter case, goes to the EC signer
			// builder.
			if (privateKey.getAlgorithm().equalsIgnoreCase(ASYMMETRIC_ALGORITHM))
			{
				signer = new BcRSAContentSignerBuilder(algorithmIdentifier, digestAlgorithmIdentifier)
						.build(privateKeyParameter);
			}
			else
			{
				signer = new BcECContentSignerBuilder(algorithmIdentifier, digestAlgorithmIdentifier)
						.build(privateKeyParameter);
			}

			if (extensions != null)
			{
				addExtension(certificateBuilder, extensions);
			}

			X509CertificateHolder certificateHolder = certificateBuilder.build(signer);
			byte[] encoded = certificateHolder.getEncoded();
			// The holder's encoding is parsed back through CryptoConverter to yield a JCA
			// X509Certificate.
			return new CertAndPrivKey(CryptoConverter.createX509Certificate(new ByteArrayInputStream(encoded)),
					privateKey);
		}
		catch (IOException | OperatorCreationException ex)
		{
			throw new CryptoException(
					"Fehler beim Erzeugen des Zertifikates.",
					ex);
		}
	}

	/**
	 * Returns a builder with its RDNs in the order CN, O, L, C, and callers call build() on it to
	 * get the name, possibly more than once.
	 */
	public static X500NameBuilder getX500NameBuilder(String commonName, String organisation, String locality,
			String countryCode)
	{
		X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);

		builder.addRDN(BCStyle.CN, commonName);
		builder.addRDN(BCStyle.O, organisation);
		builder.addRDN(BCStyle.L, locality);
		builder.addRDN(BCStyle.C, countryCode);
		return builder;
	}

	/**
	 * Adds the critical extensions that match the chosen usage. CA_EXTENSION marks a CA allowed to
	 * sign certificates. USAGE_SIGN and EXTENDED_KEYUSAGE_TIMESTAMP set non-repudiation, and the
	 * latter also restricts extended key usage to time stamping.
	 */
	private static void addExtension(X509v3CertificateBuilder certificateBuilder,
			CertificateGenerateExtension extension)
	{

		try
		{
			switch (extension)
			{
			case CA_EXTENSION:
				certificateBuilder.addExtension(org.bouncycastle.asn1.x509.Extension.basicConstraints, true,
						new BasicConstraints(true));
				certificateBuilder.addExtension(Extension.keyUsage, true,
						new KeyUsage(KeyUsage.keyCertSign));
				break;

			case USAGE_SIGN:
				certificateBuilder.addExtension(Extension.keyUsage, true,
						new KeyUsage(KeyUsage.nonRepudiation));
				break;

			case USAGE_CRYPT:
				certificateBuilder.addExtension(Extension.keyUsage, true,
						new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
				break;

			case EXTENDED_KEYUSAGE_TIMESTAMP:
				certificateBuilder.addExtension(
						Extension.keyUsage, true, new KeyUsage(KeyUsage.nonRepudiation));
				certificateBuilder.addExtension(Extension.extendedKeyUsage, true,
						new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
				break;

			default:
				// Any other constant is rejected instead of producing a certificate without key
				// usage.
				throw new CryptoException("Unerwarteter Extension-Typ.");
			}
		}
		catch (CertIOException ex)
		{
			throw new CryptoException("Fehler beim Hinzufuegen einer Extension.", ex);
		}
	}

	/**
	 * True only when the public key reports exactly the algorithm name "EC", and every other key,
	 * RSA included, is handled as key transport.
	 */
	private static boolean isECCCertificate(X509Certificate certificate)
	{
		return certificate.getPublicKey().getAlgorithm().equals("EC");
	}

	/**
	 * For EC recipients, builds an ECDH key-agreement recipient with the ephemeral originator pair
	 * from createECKeyPair, using CMSAlgorithmEx.ECDH_SHA256KDF and AES-256 key wrap for the
	 * content key. Otherwise it builds a key-transport recipient from the certificate.
	 */
	private static RecipientInfoGenerator createRecipientInfoGenerator(X509Certificate certificate)
			throws CertificateEncodingException, NoSuchAlgorithmException
	{
		RecipientInfoGenerator recipientInfoGenerator;
		if (isECCCertificate(certificate))
		{
			KeyPair keyPair = createECKeyPair(certificate);
			recipientInfoGenerator = new JceKeyAgreeRecipientInfoGenerator(CMSAlgorithmEx.ECDH_SHA256KDF,
					keyPair.getPrivate(), keyPair.getPublic(), CMSAlgorithm.AES256_WRAP);
			((JceKeyAgreeRecipientInfoGenerator) recipientInfoGenerator).addRecipient(certificate);
		}
		else
		{
			recipientInfoGenerator = new JceKeyTransRecipientInfoGenerator(certificate);
		}
		return recipientInfoGenerator;
	}

	/**
	 * Generates an ECDH key pair on the recipient's curve with the "BC" provider. Unlike
	 * createKeyPair, this looks the provider up by name, so it must be registered or
	 * NoSuchProviderException is wrapped and thrown.
	 */
	private static KeyPair createECKeyPair(X509Certificate certificate)
	{
		try
		{
			String curveName = getCurveName(certificate);
			ECNamedCurveParameterSpec parameterSpec = ECNamedCurveTable.getParameterSpec(curveName);
			KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDH", "BC");
			generator.initialize(parameterSpec, new SecureRandom());

			return generator.generateKeyPair();
		}
		catch (InvalidAlgorithmParameterException | NoSuchProviderException | NoSuchAlgorithmException ex)
		{
			throw new CryptoException(ex);
		}
	}

	/**
	 * Reads the named-curve OID from the public key's SubjectPublicKeyInfo. The outer SEQUENCE's
	 * first element is the AlgorithmIdentifier SEQUENCE, and its second element holds the curve
	 * OID. A key encoded with explicit curve parameters instead of a named curve makes the casts
	 * throw ClassCastException.
	 */
	private static String getCurveName(X509Certificate certificate)
	{
		ASN1InputStream inputStream = null;
		try
		{
			PublicKey ecPublicKey = certificate.getPublicKey();
			inputStream = new ASN1InputStream(ecPublicKey.getEncoded());
			DLSequence dlSequence = (DLSequence) inputStream.readObject();
			DLSequence dlSequencInner = (DLSequence) dlSequence.getObjectAt(0);
			ASN1ObjectIdentifier objectIdentifier = (ASN1ObjectIdentifier) dlSequencInner.getObjectAt(1);
			// The custom curve table is tried first and the X9 table is the fallback, though both
			// lookups run before the choice is made.
			return ObjectUtils.defaultIfNull(CustomNamedCurves.getName(objectIdentifier),
					org.bouncycastle.asn1.x9.ECNamedCurveTable.getName(objectIdentifier));
		}
		catch (IOException ex)
		{
			throw new CryptoException("Fehler beim Lesen des Zertifikates zur Emittlung der Elliptischen Kurve", ex);
		}
		finally
		{
			// Closes the parser on every path, including when readObject or a cast throws.
			IOUtils.closeQuietly(inputStream);
		}
	}
}
