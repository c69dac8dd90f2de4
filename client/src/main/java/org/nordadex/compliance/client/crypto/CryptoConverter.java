package org.nordadex.compliance.client.crypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.nordadex.compliance.client.crypto.exception.CryptoException;

/**
 * These are static helpers around BouncyCastle. Loading this class registers the provider that
 * certificate parsing looks up by name.
 */
public final class CryptoConverter {

  static {
    // the certificate factory and the EC key agreement ask for the provider by name (CryptoConstants.CRYPTO_PROVIDER)
    Security.addProvider(new BouncyCastleProvider());
  }

  private CryptoConverter() {
    //Private Konstruktor
  }

  /**
   * Diese Methode erzeugt ein neues CMSEnvelopedData-Objekt in einem von der
   * <code>SecSignerEnvelopedDataGenerator</code>-Klasse des ECS
   * unterstuetzten Format.
   * Dazu wird die ASN.1-Struktur der ersten Empfaengerinformation umgebaut:
   * vom dritten Element wird neben dem ersten nur das erste Element des
   * zweiten Elements uebernommen.
   *
   * @param blobCMS die umzuwandelnden EnvelopedData
   * @return das neu aufgebaute CMSEnvelopedData-Objekt
   */
  public static CMSEnvelopedData toSecSignerEnvelopeData(CMSEnvelopedData blobCMS) {
    BERSequence encSequence;
    BERTaggedObject bertoSignedData;
    BERSequence berSequence;
    DERSet derSet;
    DERTaggedObject dertoEncInfo;
    DLSequence dlSequence;
    DERSequence dlSequenceRISet;
    try {
      // The casts assume the exact BER/DER/DL classes the BC parser yields for the encoding
      // produced in Cryptography. Any other structure fails with ClassCastException, not
      // CryptoException. Only an IOException is wrapped.
      ASN1InputStream ais = new ASN1InputStream(new ByteArrayInputStream(blobCMS.getEncoded()));
      encSequence = (BERSequence) ais.readObject(); // 0. Sequence
      // Index 0 of the outer sequence is the content type, which is reused unchanged. Index 1 is
      // the explicit [0] wrapper around the enveloped content.
      bertoSignedData = (BERTaggedObject) encSequence.getObjectAt(1);
      berSequence = (BERSequence) bertoSignedData.getObject(); // 0.1. Sequence
      // Index 1 of the enveloped sequence must be the recipient set. Only its first entry is read,
      // so with two recipients the second is dropped.
      derSet = (DERSet) berSequence.getObjectAt(1);
      dertoEncInfo = (DERTaggedObject) derSet.getObjectAt(0);
      dlSequence = (DLSequence) dertoEncInfo.getObject();
      // Element 2 of the recipient sequence is itself a sequence. Its element 1 must again be a
      // sequence, of which only element 0 is kept.
      dlSequenceRISet= (DERSequence)dlSequence.getObjectAt(2);
    }
    catch (IOException ioe) {
      throw new CryptoException(ioe);
    }

    // The rebuilt structure hard-codes version 2. It keeps elements 0, 1 and 3 of the first
    // recipient under an implicit [1] tag, plus element 2 of the enveloped sequence. Any elements
    // beyond those indices are not copied.
    ASN1Sequence neu = new DLSequence(
            new ASN1Encodable[] {
                encSequence.getObjectAt(0),
                new DERTaggedObject(0,
                    new DERSequence(
                            new ASN1Encodable[] {
                                new ASN1Integer(2L),
                                new DERSet(
                                        new ASN1Encodable[] {
                                            new DERTaggedObject(false,1,
                                                    new DLSequence(
                                                            new ASN1Encodable[] {
                                                                dlSequence.getObjectAt(0),
                                                                dlSequence.getObjectAt(1),
                                                                new DERSequence(
                                                                        new ASN1Encodable[] {
                                                                            dlSequenceRISet.getObjectAt(0),
                                                                            ((DERSequence)dlSequenceRISet.getObjectAt(1)).getObjectAt(0)
                                                                        }),
                                                                dlSequence.getObjectAt(3)
                                                            })
                                            ) // end DERTaggedObject
                            }), // end DERSet
                                        berSequence.getObjectAt(2)
                               })) // end DERSequence
            }); // end Sequence "Hauptobjekt"

    // Jetzt sind wir fertig und geben das neue, korrekte Objekt zurueck
    CMSEnvelopedData ced;
    try {
      // The new tree is re-encoded with definite lengths and parsed again, so structural mistakes
      // surface here as CMSException.
      ced = new CMSEnvelopedData(neu.getEncoded());
    }
    catch (IOException | CMSException e) {
      throw new CryptoException(e);
    }
    return ced;
  }


  public static final String ERROR_READING_CERTIFICATE = "Fehler beim Erzeugen eines X509-Zertifikats aus einem byte[]";
  public static final String ERROR_INITIALIZING_BC_FACTORY = "BC-CertificateFactory konnte nicht initialisiert werden.";

  /**
   * Ein ByteArray, welches ein binäres Zertifikat enthält, wird in ein {@link X509Certificate} umgewandelt.
   * @param encodedCert Der ByteArray, in ein {@link InputStream} umgewandelt und dann an die Zertifikat-Factory weitergereicht
   * @return Das Zertifikatobjekt (nicht null)
   */
  public static X509Certificate createX509Certificate(byte[] encodedCert)
  {
    // A null array fails inside the ByteArrayInputStream constructor and is wrapped here. A
    // CryptoException from the stream overload gets wrapped a second time under the same message.
    X509Certificate ret;
    try
    {
      InputStream certByteStream = new ByteArrayInputStream(encodedCert);
      ret = createX509Certificate(certByteStream);
    }
    catch (RuntimeException e)
    {
      throw new CryptoException(ERROR_READING_CERTIFICATE,e);
    }
    return ret;
  }


  /**
   * Erzeugt ein X509-Zertifikat mit der Zertifikat-Factory des BC-Providers.
   * @param certByteStream Die Bytes, die ein binäres Zertifikat enthalten
   * @return Ein java-Krypto-Zertifikat-Objekt
   */
  public static X509Certificate createX509Certificate(InputStream certByteStream)
  {
    // Only one certificate is read from the stream, and the stream is left open for the caller.
    X509Certificate ret;
    try
    {
      // This needs the provider registered in the static block; otherwise NoSuchProviderException
      // is reported as a factory initialisation error.
      CertificateFactory fact = CertificateFactory.getInstance("X.509", CryptoConstants.CRYPTO_PROVIDER);
      Certificate cert = fact.generateCertificate(certByteStream);

      if (cert == null)
      {
        throw new CryptoException(ERROR_READING_CERTIFICATE);
      }

      ret = (X509Certificate) cert;
    }
    catch (CertificateException e)
    {
      throw new CryptoException(ERROR_READING_CERTIFICATE,e);
    }
    catch (NoSuchProviderException e)
    {
      throw new CryptoException(ERROR_INITIALIZING_BC_FACTORY,e);
    }
    return ret;
  }

}
