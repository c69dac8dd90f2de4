/*
 * Wraps an output stream so that bytes written through it are hashed into the given digest before
 * being passed on.
 */
package org.nordadex.compliance.client.crypto.digester;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.crypto.Digest;

public class DigestOutputStream extends FilterOutputStream {

   private Digest digest;

   public DigestOutputStream (OutputStream outputStream, Digest digest){
      super (outputStream);
      this.digest = digest;
   }

   @Override
   public void write(int data) throws IOException{
      // Only the low eight bits of data are hashed, matching what OutputStream.write(int) writes.
      digest.update((byte) data);
      out.write(data);

   }

   @Override
   public void write(byte[] data, int off, int len) throws IOException {
      // Overriding this avoids FilterOutputStream's byte-by-byte default. The digest is updated
      // before the write, so a failing write leaves these bytes counted in the hash.
      digest.update(data, off, len);
      out.write(data, off, len);
   }

}
