/*
 * Lists the tendering procedures the logged-in user subscribes to. The user id returned by login
 * drives the lookup in TenderingStubService. Each ProcedureDTO is then copied into a response
 * procedure by the DozerBeanMapper bean from Application, and the list is returned with an OK
 * status. Failed credentials yield the invalid-login response.
 */
package org.nordadex.compliance.server.service;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.security.auth.login.CredentialNotFoundException;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.dozer.DozerBeanMapper;
import org.springframework.stereotype.Service;
import org.nordadex.compliance.server.domain.ProcedureDTO;
import org.nordadex.compliance.server.domain.UserDTO;
import org.nordadex.compliance.server.stub.TenderingStubService;
import org.nordadex.compliance.server.stub.UserStubService;
import org.nordadex.documents.xsd._4.ResponseDocumentType;
import org.nordadex.xsd.client_interface.service._4.MsgGetTenderIDsResponse;
import org.nordadex.xsd.client_interface.service._4.MsgTypeGetTenderIDsResponse;

@Service
public class ProcessGetTenderIdsRequestService {

  @Inject
  private TenderingStubService tenderingService;
  @Inject
  private DozerBeanMapper dozerBeanMapper;
  @Inject
  private UserStubService userService;

  public MsgGetTenderIDsResponse getTenderIds(UsernamePasswordCredentials userCredentials) {
    MsgGetTenderIDsResponse response = new MsgGetTenderIDsResponse();

    try {
      UserDTO user = userService.login(userCredentials);
      // Reached only after a successful login; on failure, the catch below fills the instance
      // created at the top of the method.
      response = new MsgGetTenderIDsResponse();
      // The mapped procedures are appended in the order the lookup returns them; a user with no
      // subscriptions still gets an OK status and an empty list.
      response.getProcedures().addAll(getAllProceduresSubscribedBy(user));
      ResponseDocumentType documentType = new ResponseDocumentType();
      documentType.setOK("");
      response.setResponseStatus(documentType);
    } catch (CredentialNotFoundException e) {
      ResponseModifier.modifyForInvalidLogin(response);
    }

    return response;
  }

  private List<MsgTypeGetTenderIDsResponse.Procedure> getAllProceduresSubscribedBy(UserDTO user) {
    List<ProcedureDTO> procedureDTOs = tenderingService.findAllSubscribedBy(user.getId());
    List<MsgTypeGetTenderIDsResponse.Procedure> procedures = new ArrayList<>();

    for (ProcedureDTO procedure : procedureDTOs) {
      // Dozer creates a new target object for each call and fills it by matching property names,
      // since the mapper was built without mapping files.
      procedures.add(dozerBeanMapper.map(procedure, MsgTypeGetTenderIDsResponse.Procedure.class));
    }

    return procedures;
  }
}
