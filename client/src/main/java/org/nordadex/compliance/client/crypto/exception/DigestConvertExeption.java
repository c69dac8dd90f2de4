package org.nordadex.compliance.client.crypto.exception;

/**
 * Keeps the cause so the underlying conversion failure stays visible to callers.
 */
public class DigestConvertExeption extends CryptoException {


   /**
    * constructor
    *
    * @param message   error message
    * @param cause     exeption
    */
   public DigestConvertExeption(String message, Throwable cause) {
      super(message, cause);
   }
}
