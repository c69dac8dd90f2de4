/*
 * Wraps an input stream so that bytes returned by its read methods are also fed into a Bouncy
 * Castle digest, letting a caller hash data while consuming it.
 */
package org.nordadex.compliance.client.crypto.digester;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.crypto.Digest;

public class DigestInputStream extends FilterInputStream {

   private Digest digest;

   public DigestInputStream(InputStream inputStream, Digest digest){
      super(inputStream);
      this.digest = digest;

   }

   @Override
   public int read() throws IOException{
      int data = in.read();
      // End of stream returns -1, which must not reach the digest.
      if (data >= 0){
         digest.update((byte) data);
      }

      return data;
   }

   @Override
   public int read(byte[] buffer, int off, int len) throws IOException {
      int numberOfBytes = in.read(buffer, off, len);

      // Skips -1 at end of stream and zero-length reads, and hashes only the bytes actually read,
      // not len.
      if (numberOfBytes > 0) {
         digest.update(buffer, off, numberOfBytes);
      }

      return numberOfBytes;
   }

}
