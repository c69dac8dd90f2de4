/*
 * Maps a client interface version to the object that implements the SOAP service for it. Only
 * VERSION_4_6 is supported and yields the injected NordaDex4WebService; any other version throws
 * IllegalStateException with the version in its message.
 */
package org.nordadex.compliance.server;

import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.webservice.NordaDex4WebService;
import org.nordadex.locator.NordadexClientInterfaceVersion;

@Component
class EndpointImplProvider {
  @Inject
  private NordaDex4WebService nordaDex4WebService;

  Object getEndpointFor(NordadexClientInterfaceVersion version) {
    switch (version) {
      case VERSION_4_6:
        return nordaDex4WebService;
      default:
        throw new IllegalStateException(String.format("Unsupported NordaDex version: %s", version));
    }
  }
}
