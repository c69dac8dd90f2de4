/*
 * Answers a get-document request. It first logs the user in through UserStubService, then looks up
 * the attachment whose id the request carries. A found attachment comes back with an OK status; an
 * unknown id yields an INVALID_DOCUMENT_ID error, and failed credentials yield the invalid-login
 * response.
 */
package org.nordadex.compliance.server.service;

import javax.inject.Inject;
import javax.security.auth.login.CredentialNotFoundException;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.springframework.stereotype.Service;
import org.nordadex._interface.xsd._4.Attachment;
import org.nordadex.api.domain.DocumentCode;
import org.nordadex.compliance.server.stub.DocumentStubService;
import org.nordadex.compliance.server.stub.UserStubService;
import org.nordadex.documents.xsd._4.ResponseDocumentType;
import org.nordadex.xsd.client_interface.service._4.MsgGetDocumentRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetDocumentResponse;

@Service
public class ProcessGetDocumentRequestService {

  @Inject
  private UserStubService userService;
  @Inject
  private DocumentStubService documentService;

  public MsgGetDocumentResponse getDocument(UsernamePasswordCredentials userCredentials,
      MsgGetDocumentRequest request) {
    MsgGetDocumentResponse response = new MsgGetDocumentResponse();

    try {
      // Only the thrown exception matters here; the returned user is not used for the lookup.
      userService.login(userCredentials);
      response = createGetDocumentResponse(request);
    } catch (CredentialNotFoundException e) {
      // Login threw before the assignment below it, so this is still the empty response created at
      // the start of the method.
      ResponseModifier.modifyForInvalidLogin(response);
    }

    return response;
  }

  private MsgGetDocumentResponse createGetDocumentResponse(MsgGetDocumentRequest request) {
    MsgGetDocumentResponse response = new MsgGetDocumentResponse();
    Attachment document = documentService.findDocumentByAttachmentId(request.getID());

    if (document != null) {
      response = new MsgGetDocumentResponse();
      response.setDocument(document);
      ResponseDocumentType documentType = new ResponseDocumentType();
      // An OK element holding an empty string is how every service here marks success.
      documentType.setOK("");
      response.setResponseStatus(documentType);
    } else {
      // The error is written into the fresh response created at the top of this method, which
      // carries no document.
      ResponseModifier.modifyForError(DocumentCode.INVALID_DOCUMENT_ID, response);
    }

    return response;
  }
}
