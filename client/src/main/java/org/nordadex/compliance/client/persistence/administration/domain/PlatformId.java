/*
 * Wraps a Long platform identifier in the Immutable base type, passing the value to its
 * constructor unchanged.
 */
package org.nordadex.compliance.client.persistence.administration.domain;

import org.nordadex.compliance.client.persistence.base.domain.Immutable;

public class PlatformId extends Immutable<Long> {

   /**
    * constructor
    *
    * @param value identifier
    */
   public PlatformId(Long value) {
      super(value);
   }
}
