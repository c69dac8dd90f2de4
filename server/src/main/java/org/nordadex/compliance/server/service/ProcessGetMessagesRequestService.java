/*
 * Answers a get-messages request for the logged-in user. Exactly one lookup runs, chosen by which
 * selector field is non-blank, in this precedence: tendering id, then message id, then last known
 * message id. Found bundles are returned with an OK status. Each checked failure is turned by
 * ResponseModifier into its own error code.
 */
package org.nordadex.compliance.server.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.security.auth.login.CredentialNotFoundException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.springframework.stereotype.Service;
import org.nordadex.api.domain.DocumentCode;
import org.nordadex.compliance.server.exception.InvalidMessageIdException;
import org.nordadex.compliance.server.exception.InvalidTenderingIdException;
import org.nordadex.compliance.server.exception.InvalidUserMessageRelationException;
import org.nordadex.compliance.server.stub.MessageStubService;
import org.nordadex.compliance.server.stub.ProcedureStubService;
import org.nordadex.compliance.server.stub.UserStubService;
import org.nordadex.documents.xsd._4.ResponseDocumentType;
import org.nordadex.xsd.client_interface.service._4.MessageSelector;
import org.nordadex.xsd.client_interface.service._4.MsgGetMessagesRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetMessagesResponse;
import org.nordadex.xsd.client_interface.service._4.MsgTypeGetMessagesResponse;

@Service
public class ProcessGetMessagesRequestService {

  @Inject
  private ProcedureStubService procedureService;
  @Inject
  private UserStubService userStubService;
  @Inject
  private MessageStubService messageStubService;


  public MsgGetMessagesResponse getMessages(UsernamePasswordCredentials userCredentials, MsgGetMessagesRequest request) {
    // The selector is read before the try block, so a request without a parameter fails with a
    // NullPointerException instead of an error response.
    MessageSelector messageSelector = request.getParameter();
    String tenderingId = messageSelector.getTenderingID();
    String messageId = messageSelector.getMessageID();
    String lastKnownMessageId = messageSelector.getLastKnownMessageID();
    MsgGetMessagesResponse response = new MsgGetMessagesResponse();
    List<MsgTypeGetMessagesResponse.MessageBundle> messages = new ArrayList<>();

    try {
      // Login comes first because the returned user id scopes every message lookup below.
      Long userId = userStubService.login(userCredentials).getId();

      // Only a non-blank tendering id is validated; a blank one skips the check and falls through
      // to the other selector fields.
      if(StringUtils.isNotBlank(tenderingId) && procedureService.findByTenderId(tenderingId) == null){
        throw new InvalidTenderingIdException(tenderingId);
      }

      // Precedence example: a selector with tendering id T1 and message id M1 only lists the
      // messages of T1, and M1 is ignored.
      if (StringUtils.isNotBlank(tenderingId)) {
        messages = messageStubService.findAllMessageBundlesByUserId(userId, tenderingId);

      } else if (StringUtils.isNotBlank(messageId)) {
        // The single bundle is wrapped in a fixed-size list, which is fine because it is only read
        // by addAll below.
        messages = Arrays.asList(
            messageStubService.findMessageBundleById(userId, messageId));
      } else if (StringUtils.isNotBlank(lastKnownMessageId)) {
        messages = messageStubService.findNewMessageBundlesByUserId(userId,
            lastKnownMessageId);
      }

      // When all three selector fields are blank, messages stays empty and the client still
      // receives an OK status with no bundles.
      ResponseDocumentType responseStatus = new ResponseDocumentType();
      responseStatus.setOK("");
      responseStatus.setResponseInformation("alles top");
      response.setResponseStatus(responseStatus);
      response.getMessageBundles().addAll(messages);
    }catch (CredentialNotFoundException e){
      // Status and bundles are set only after every lookup succeeded, so on any caught exception
      // the response carries only what ResponseModifier adds.
      ResponseModifier.modifyForInvalidLogin(response);
    }catch(InvalidUserMessageRelationException invalidUserMessageRelationException){
      ResponseModifier.modifyForError(DocumentCode.INVALID_USER_MESSAGE_RELATION, response);
    } catch (InvalidMessageIdException e) {
      ResponseModifier.modifyForError(DocumentCode.INVALID_MESSAGE_ID, response);
    } catch (InvalidTenderingIdException e) {
      ResponseModifier.modifyForError(DocumentCode.INVALID_TENDERING_PROCEDURE_ID, response);
    }

    return response;
  }
}
