/*
 * Maps the three supported hash algorithms to their standard names and back. getName gives the
 * name of a constant, and getValue resolves a name string to a constant.
 */
package org.nordadex.compliance.client.crypto.digester;

public enum DigestAlgorithm {
   SHA512 ("SHA-512"),
   SHA256 ("SHA-256"),
   SHA1("SHA-1");

   private String name;

   DigestAlgorithm(String name) {
      this.name = name;
   }

   public String getName(){
      return name;
   }

   /**
    * Matching is exact and case-sensitive, so "sha-256" is rejected with IllegalArgumentException.
    * A null name throws NullPointerException from the equals call.
    */
   public static DigestAlgorithm getValue(String name){
      if (name.equals(Constants.SHA_1)) {
         return SHA1;
      } else if (name.equals(Constants.SHA_256)){
         return SHA256;
      } else if (name.equals(Constants.SHA_512)) {
         return SHA512;
      } else {
         throw new IllegalArgumentException(
                 String.format("Der Hashalgorithmus %s wird nicht unterstuetzt", name));
      }
   }

   /**
    * Holds the strings getValue compares against, which equal the names given to the constants
    * above.
    */
   private static class Constants{
      public static final String SHA_512 = "SHA-512";
      public static final String SHA_256 = "SHA-256";
      public static final String SHA_1 = "SHA-1";
   }
}
