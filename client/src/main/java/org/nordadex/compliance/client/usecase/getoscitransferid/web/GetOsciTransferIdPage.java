/*
 * Wicket page where the user enters the parameters of an OSCI transfer ID request and produces the
 * matching SOAP request XML. A radio group chooses one of three references: an ITP message ID, an
 * ITT message ID or a withdrawal object ID. Each change re-renders the three text fields by Ajax,
 * and each field enables itself only when its choice is selected, otherwise clearing its value in
 * the shared request DTO. The update button builds the request document from that DTO, wraps it
 * into a SOAP string, and stores it in the request details model. It then broadcasts a
 * RequestDetailsChangedEvent through the page.
 */
package org.nordadex.compliance.client.usecase.getoscitransferid.web;

import static org.wicketstuff.lazymodel.LazyModel.from;
import static org.wicketstuff.lazymodel.LazyModel.model;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.w3c.dom.Document;
import org.wicketstuff.annotation.mount.MountPath;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.api.domain.request.GetOsciTransferIdDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.lambda.LambdaLaddaAjaxButton;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;
import org.nordadex.compliance.client.base.xml.SoapMessageWrapper;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.MessageProcessingPanel;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.RequestDetailsModel;
import org.nordadex.compliance.client.usecase.base.web.UseCaseBasePage;
import org.nordadex.compliance.client.usecase.sendmessage.web.RequestDetailsChangedEvent;

@MountPath("/usescase/getOsciTransferId.html")
@IdentifiedBy(PageId.GET_OSCI_TRANSFER_ID)
public class GetOsciTransferIdPage extends UseCaseBasePage {

  /**
   * These are the radio values. radioModel holds one of the three, and each text field compares it
   * with its own constant to decide whether it is enabled.
   */
  private static final String CHOICE_ITP_MESSAGE_ID = "CHOICE_ITP_MESSAGE_ID";

  private static final String CHOICE_ITT_MESSAGE_ID = "CHOICE_ITT_MESSAGE_ID";

  private static final String CHOICE_WITHDRAWAL_OBJECT_ID = "CHOICE_WITHDRAWAL_OBJECT_ID";

  // set for both constructors (the one with page parameters left it null)
  private GetOsciTransferIdDTO getOsciTransferIdDTO = new GetOsciTransferIdDTO(getUserName(),
      new ResourceModel("client.version").getObject());

  /**
   * Created in addComponents and shared with the MessageProcessingPanel; updateRequestDetailsModel
   * writes the request XML into its object.
   */
  private RequestDetailsModel requestDetailsModel;

  private TextField<String> itpMessageId;

  private TextField<String> ittMessageId;

  private TextField<String> withdrawalObjectId;

  /**
   * The ITP choice is preselected, so on first render only the ITP field is enabled and the other
   * two are cleared.
   */
  private IModel<String> radioModel = Model.of(CHOICE_ITP_MESSAGE_ID);


  public GetOsciTransferIdPage(PageParameters parameters) {
    super(parameters);
    addComponents();
  }

  public GetOsciTransferIdPage() {
    addComponents();
  }

  private void addComponents() {
    requestDetailsModel = new RequestDetailsModel(UseCaseType.GET_OSCI_TRANSFER_ID);

    BootstrapForm parameterForm = new BootstrapForm("parameterForm");
    add(parameterForm);

    // The lazy model binds the field straight to the DTO's tender ID, so input lands in the DTO
    // without any copy step before the request is built.
    parameterForm.add(new TextField<>("tenderingProcedureId",
        model(from(getOsciTransferIdDTO).getTenderId())));

    RadioGroup<String> radioChoiceContainer = new RadioGroup<>("radioChoiceContainer", radioModel);
    // Fires on each radio change; adding the three fields to the target re-renders them, which
    // runs their onConfigure again and updates their enabled state and values.
    radioChoiceContainer.add(new AjaxFormChoiceComponentUpdatingBehavior() {
      @Override
      protected void onUpdate(AjaxRequestTarget target) {
        target.add(itpMessageId, ittMessageId, withdrawalObjectId);
      }
    });
    radioChoiceContainer.add(new Radio<>("itpMessageIdRadio", Model.of(CHOICE_ITP_MESSAGE_ID)));
    radioChoiceContainer.add(new Radio<>("ittMessageIdRadio", Model.of(CHOICE_ITT_MESSAGE_ID)));
    radioChoiceContainer.add(new Radio<>("withdrawalObjectIdRadio", Model.of(CHOICE_WITHDRAWAL_OBJECT_ID)));
    parameterForm.add(radioChoiceContainer);

    itpMessageId = new TextField<String>("itpMessageId", model(from(getOsciTransferIdDTO).getAccordingITPMsgId())) {
      @Override
      protected void onConfigure() {
        super.onConfigure();
        // For example, if the ITT radio is selected this is false, so the ITP ID in the DTO is set
        // to null. After all three fields are configured, only the selected reference stays
        // filled.
        boolean enabled = radioModel.getObject().equals(CHOICE_ITP_MESSAGE_ID);
        setEnabled(enabled);
        if (!enabled) {
          setModelObject(null);
        }
      }
    };
    // A markup ID is needed so the radio group's Ajax target can replace this field.
    itpMessageId.setOutputMarkupId(true);
    radioChoiceContainer.add(itpMessageId);

    ittMessageId = new TextField<String>("ittMessageId", model(from(getOsciTransferIdDTO).getAccordingITTMsgId())) {
      @Override
      protected void onConfigure() {
        super.onConfigure();
        boolean enabled = radioModel.getObject().equals(CHOICE_ITT_MESSAGE_ID);
        setEnabled(enabled);
        if (!enabled) {
          setModelObject(null);
        }
      }
    };
    ittMessageId.setOutputMarkupId(true);
    radioChoiceContainer.add(ittMessageId);

    withdrawalObjectId = new TextField<String>("withdrawalObjectId", model(from(getOsciTransferIdDTO).getWithdrawalObjectId())) {
      @Override
      protected void onConfigure() {
        super.onConfigure();
        boolean enabled = radioModel.getObject().equals(CHOICE_WITHDRAWAL_OBJECT_ID);
        setEnabled(enabled);
        if (!enabled) {
          setModelObject(null);
        }
      }
    };
    withdrawalObjectId.setOutputMarkupId(true);
    radioChoiceContainer.add(withdrawalObjectId);

    // A click calls updateRequestDetailsModel with the click's Ajax target.
    CustomLaddaAjaxButton updateRequest = new LambdaLaddaAjaxButton("updateRequest",
        Buttons.Type.Primary,
        this::updateRequestDetailsModel);
    updateRequest.setLabel(new ResourceModel("button.updaterequest"));
    parameterForm.add(updateRequest);

    // The panel receives the same requestDetailsModel, so it sees the XML stored by
    // updateRequestDetailsModel.
    add(new MessageProcessingPanel("requestResponsePanel", requestDetailsModel));
  }

  /**
   * Used by the DTO field initializer, so the session must already hold a platform and user when
   * the page is constructed.
   */
  private String getUserName() {
    return TestClientSession.get().getPlatformAndUser().getUser().getUsername();
  }

  private void updateRequestDetailsModel(AjaxRequestTarget target) {
    PlatformUserDTO platformUser = TestClientSession.get().getPlatformAndUser().getUser();
    // The request is built from the DTO as the form's models have filled it; nothing is sent here,
    // and only the SOAP string is stored.
    Document getOsciTransferIdRequest =
        getRequestService().createGetOsciTransferIdRequest(getOsciTransferIdDTO);
    String soapMessageAsString = SoapMessageWrapper.getSoapMessageAsString(platformUser,
        getOsciTransferIdRequest);
    requestDetailsModel.getObject().setRequestXml(soapMessageAsString);
    // Broadcast.DEPTH delivers the event to the page and then to all of its descendants, including
    // the panel.
    send(getPage(), Broadcast.DEPTH, new RequestDetailsChangedEvent(target));
  }

  @Override
  protected PageId getPageIdentifier() {
    return PageId.GET_OSCI_TRANSFER_ID;
  }
}
