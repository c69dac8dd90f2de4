/*
 * Answers a send-message request after login. It checks that the tendering procedure id in the
 * message header matches a known procedure. For a known procedure the status is drawn at random,
 * either OK or a DELIVERY_FAILED error. An unknown procedure yields
 * INVALID_TENDERING_PROCEDURE_ID, and failed credentials yield the invalid-login response. Apart
 * from that id, the message content is not used here.
 */
package org.nordadex.compliance.server.service;

import java.util.Random;

import javax.inject.Inject;
import javax.security.auth.login.CredentialNotFoundException;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.springframework.stereotype.Service;
import org.nordadex.api.domain.DocumentCode;
import org.nordadex.codelists.xsd._4.CodeErrorCodeType;
import org.nordadex.compliance.server.domain.ProcedureDTO;
import org.nordadex.compliance.server.stub.ProcedureStubService;
import org.nordadex.compliance.server.stub.UserStubService;
import org.nordadex.documents.xsd._4.ResponseDocumentType;
import org.nordadex.xsd.client_interface.service._4.MsgSendMessageRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSendMessageResponse;

@Service
public class ProcessSendMessageService {
  /**
   * One Random is shared by all calls on this singleton service; java.util.Random instances can be
   * used from several threads.
   */
  private Random random = new Random();
  @Inject
  private UserStubService userService;
  @Inject
  private ProcedureStubService procedureService;

  public MsgSendMessageResponse sendMessage(UsernamePasswordCredentials userCredentials,MsgSendMessageRequest request) {
    MsgSendMessageResponse response = new MsgSendMessageResponse();
    try {
      userService.login(userCredentials);

      // The inquiry message and its header must be present; a missing one throws a
      // NullPointerException that is not caught here.
      ProcedureDTO procedure = procedureService.findByTenderId(
          request.getInquiryMessage().getMessageHeader().getTenderingProcedureID());

      if (procedure != null) {
        response.setResponseStatus(getRandomResponseStatus());
      } else {
        ResponseModifier.modifyForError(DocumentCode.INVALID_TENDERING_PROCEDURE_ID, response);
      }

    } catch (CredentialNotFoundException e) {
      ResponseModifier.modifyForInvalidLogin(response);
    }

    return response;
  }

  private ResponseDocumentType getRandomResponseStatus() {
      ResponseDocumentType responseStatus = new ResponseDocumentType();

    // Roughly half of all calls succeed, so sending the same valid request twice can give OK once
    // and an error the other time.
    if(random.nextBoolean()){
      responseStatus.setOK("");
    }else{
      CodeErrorCodeType errorCodeType = new CodeErrorCodeType();
      // The failure carries only the error code from DocumentCode.DELIVERY_FAILED and no OK
      // element.
      errorCodeType.setCode(DocumentCode.DELIVERY_FAILED.getCode());
      responseStatus.setERROR(errorCodeType);
    }

    return responseStatus;
  }


}
