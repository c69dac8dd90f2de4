/*
 * After a successful login, answers a transfer-id request with a freshly generated random UUID, a
 * fixed redirect URL and an OK status. Failed credentials yield the invalid-login response.
 * Nothing from the request itself is read.
 */
package org.nordadex.compliance.server.service;

import java.util.UUID;

import javax.inject.Inject;
import javax.security.auth.login.CredentialNotFoundException;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.springframework.stereotype.Service;
import org.nordadex.compliance.server.stub.UserStubService;
import org.nordadex.documents.xsd._4.ResponseDocumentType;
import org.nordadex.xsd.client_interface.service._4.MsgGetOSCITransferIDRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetOSCITransferIDResponse;

@Service
public class ProcessGetOsciTransferIdService {

  @Inject
  private UserStubService userService;

  public MsgGetOSCITransferIDResponse getOSCITransferIDResponse(
      UsernamePasswordCredentials userCredentials, MsgGetOSCITransferIDRequest request) {
    MsgGetOSCITransferIDResponse response = new MsgGetOSCITransferIDResponse();
    try {

      userService.login(userCredentials);
      // Each call produces a new random 36-character UUID string, so repeated requests never
      // return the same id.
      response.setOSCITransferID(UUID.randomUUID().toString());
      // The same redirect value is returned for every user and request.
      response.setRedirectUrl("www.redirectURL.de");
      ResponseDocumentType responseDocumentType = new ResponseDocumentType();
      responseDocumentType.setOK("");
      responseDocumentType.setResponseInformation("some information");
      response.setResponseStatus(responseDocumentType);

    } catch (CredentialNotFoundException e) {
      ResponseModifier.modifyForInvalidLogin(response);
    }

    return response;
  }
}
