/*
 * Creates digesting stream wrappers and extracts raw hash bytes from expected values. Each update
 * call builds a fresh digest (SHA-256 unless an algorithm is given), wraps the caller's stream
 * with it and stores the wrapper in a field, replacing the previous one. convertDigest accepts
 * either a bare hash or an ASN.1 DigestData encoding and returns the bare hash bytes.
 */
package org.nordadex.compliance.client.crypto.digester;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.crypto.ExtendedDigest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.nordadex.compliance.client.crypto.exception.DigestConvertExeption;

public class Digester {

   private static final Logger logger = LoggerFactory.getLogger(Digester.class);

   /**
    * Default algorithm for hashed
    */
   public static final DigestAlgorithm DEFAULT_ALGORITHM = DigestAlgorithm.SHA256;

   /**
    * Hold the wrapper from the most recent update call of each kind, and a new call overwrites it.
    */
   private DigestOutputStream digestOutputStream;
   private DigestInputStream digestInputStream;

   private static ExtendedDigest createDefaultDigester() {
      return createDigester(DEFAULT_ALGORITHM);
   }

   /**
    * The default branch is reached only by a constant with no case here, and it wraps
    * NoSuchAlgorithmException in an unchecked exception. A null algorithm throws
    * NullPointerException at the switch.
    */
   private static ExtendedDigest createDigester(DigestAlgorithm hashAlgorithm) {
      switch (hashAlgorithm) {
         case SHA1:
            return new SHA1Digest();
         case SHA512:
            return new SHA512Digest();
         case SHA256:
            return new SHA256Digest();
         default:
            throw new RuntimeException(
                  new NoSuchAlgorithmException(
                        "Falsche Hashverfahren fuer die Berechnung des Hashes"));
      }
   }

   /**
    * The caller must write through the returned stream, not the original one, for the data to be
    * hashed.
    */
   public DigestOutputStream update(OutputStream resultOutputStream) {
      digestOutputStream = new DigestOutputStream(resultOutputStream, createDefaultDigester());

      return digestOutputStream;
   }

   public DigestInputStream update(InputStream resultInputStream){
      digestInputStream = new DigestInputStream(resultInputStream, createDefaultDigester());

      return digestInputStream;
   }

   /**
    * Same as the single-argument form but with an explicit algorithm; for example, SHA512 yields a
    * 64-byte digest instead of 32.
    */
   public DigestInputStream update(InputStream resultInputStream, DigestAlgorithm digestAlgorithm){
      digestInputStream = new DigestInputStream(resultInputStream, createDigester(digestAlgorithm));

      return digestInputStream;
   }

   /**
    * Tries to parse the input as DigestData first. Any parsing failure falls back to returning the
    * input unchanged, so a plain 32-byte SHA-256 value passes through as is.
    */
   public byte[] convertDigest(byte[] expectedHash){
      byte[] expectedDigest;
      // Digest wurde von IAIK gesetzt
      try {
         expectedDigest = getHashFromIAIKDigestData(expectedHash);
         logger.debug("Der Hashwert wurde aus dem IAIK DigestData konvertiert.");
      } catch (DigestConvertExeption dce){
         // Digest wurde von BC gesetzt
         expectedDigest = expectedHash;
         logger.debug("Der Hashwert wird ohne Konvertierung uebernommen.");
      }
      return expectedDigest;

   }

   /**
    * Reads one ASN.1 object, expects a sequence and takes its fourth element (index 3) as an octet
    * string. A non-sequence, a sequence with fewer than four elements or a wrong element type all
    * end in DigestConvertExeption.
    */
   private byte[] getHashFromIAIKDigestData(byte[] digestDataIAIK) {
      byte[] hash;
      try {
         // Hash direkt aus der ASN.1-Sequenz der DigestData auslesen (viertes Element).
         ASN1InputStream inputStream = new ASN1InputStream(digestDataIAIK);
         ASN1Sequence dlSequence = (ASN1Sequence) inputStream.readObject();
         ASN1OctetString asn1OctetString = (ASN1OctetString) dlSequence.getObjectAt(3);
         hash = asn1OctetString.getOctets();

      } catch (Exception e){
         throw new DigestConvertExeption("Der Hashwert konnte aus dem DigestData von IAIK nicht " +
               "ausgelesen werden.", e);
      }
      return hash;
   }


}
