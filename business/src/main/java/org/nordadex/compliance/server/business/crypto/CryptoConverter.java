package org.nordadex.compliance.server.business.crypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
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

/**
 * Hilfsklasse um bestimmte ENC-Container zu konvertieren.
 */
public final class CryptoConverter {

    private static final String ERROR_READING_CERTIFICATE = "Fehler beim Erzeugen eines X509-Zertifikats aus einem byte[]";
    private static final String ERROR_INITIALIZING_BC_FACTORY = "BC-CertificateFactory konnte nicht initialisiert werden.";

    /**
     * Konstruktor jede Instantiierung hier ist falsch, da der Klasse nur
     * statische Funktionen enthaelt.
     */
    private CryptoConverter() {
    }

    /**
     * @param secsignerenvelope
     *            der zu konvertierende EnvelopeContainer.
     * @return einen Envelopecontainer der die selben Daten beinhaltet, jedoch in der Art und Weise der Daten
     *         so aufgebaut ist, wie es der SbJava-Api von Secsigner erwartet.
     */
    static CMSEnvelopedData toSecSignerEnvelopeData(CMSEnvelopedData secsignerenvelope) {

        // Envelope Container in eine ASN1Sequenz verpacken
        BERSequence secEnvSequence;
        try {
            ASN1InputStream input = new ASN1InputStream(new ByteArrayInputStream(secsignerenvelope.getEncoded()));
            // The casts assume getEncoded yields this exact nested structure. Any other shape
            // throws ClassCastException, which is not wrapped in CryptoException.
            secEnvSequence = (BERSequence) input.readObject();
        } catch (IOException e) {
            throw new CryptoException(e);
        }

        // Root-Element erhalten und neues Objekt erstellen
        BERTaggedObject rootObject = (BERTaggedObject) secEnvSequence.getObjectAt(1);
        // Positions follow the CMS layout: element 1 of ContentInfo holds EnvelopedData, and its
        // element 1 is the recipient set, as long as no originator info precedes it.
        BERSequence rootBeregeSequence = (BERSequence) rootObject.getObject();
        DERSet dersSetContainer = (DERSet) rootBeregeSequence.getObjectAt(1);
        // Only the first recipient is read and carried over, so further recipients are dropped.
        DERTaggedObject dereTagContainer = (DERTaggedObject) dersSetContainer.getObjectAt(0);
        DLSequence dlSequence = (DLSequence) dereTagContainer.getObject();
        // Element 2 is the key encryption algorithm. Its parameter sequence is cut down to its
        // first element, and envelope fields past element 2 are dropped.
        DERSequence deresObjectiedentifier = (DERSequence) dlSequence.getObjectAt(2);

        // Neue Sequenz erzeugen und in das neue Objekt injecten
        ASN1Sequence newSequence = new DLSequence(new ASN1Encodable[]{
                // ECN-Root-Element
                secEnvSequence.getObjectAt(0),
                // Definition des Contentinfo
                new DERTaggedObject(0, new DERSequence(new ASN1Encodable[]{
                        // Version
                        new ASN1Integer(2),
                        // Neuer Content
                        new DERSet(new ASN1Encodable[]{
                                new DERTaggedObject(false, 1, new DLSequence(new ASN1Encodable[]{
                                        dlSequence.getObjectAt(0), dlSequence.getObjectAt(1),
                                        new DERSequence(new ASN1Encodable[]{deresObjectiedentifier.getObjectAt(0),
                                                ((DERSequence) deresObjectiedentifier.getObjectAt(1)).getObjectAt(0)}),
                                        dlSequence.getObjectAt(3)}))}),
                        rootBeregeSequence.getObjectAt(2)}))});

        // Neues Objekt zurueckliefern
        try {
            // Parsing the rebuilt bytes again makes a malformed result fail here as
            // CryptoException.
            return new CMSEnvelopedData(newSequence.getEncoded());
        } catch (IOException | CMSException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Erzeugt ein x509-Zertifikat aus einem InputStream.
     *
     * @param inputStream
     *            der InputStream
     * @return das x509-Zertifikat
     */
    public static X509Certificate createX509Certificate(InputStream inputStream) {
        try {
            // Fails with NoSuchProviderException unless the BC provider is registered.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509", CryptoConstants.CRYPTO_PROVIDER);
            Certificate cert = certFactory.generateCertificate(inputStream);

            // A null result is reported like a parse error.
            if (cert == null)
                throw new CryptoException(ERROR_READING_CERTIFICATE);

            // Only one certificate is read, and this method never closes the stream.
            return (X509Certificate) cert;
        } catch (CertificateException e) {
            throw new CryptoException(ERROR_READING_CERTIFICATE, e);
        } catch (NoSuchProviderException ex) {
            throw new CryptoException(ERROR_INITIALIZING_BC_FACTORY, ex);
        }
    }
}
