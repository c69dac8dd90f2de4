/*
 * Wicket page for composing a get-messages request in one of two modes chosen by radio buttons: by
 * message id, or by tendering procedure id plus last known message id. The text fields write
 * directly into one shared GetMessagesDetailsDTO. Each field enables itself only in its mode and
 * clears its value otherwise, so the DTO carries only the selected mode's fields. The update
 * button turns the DTO into SOAP XML and stores it in the request-details model. It then refreshes
 * the message-processing panel through Ajax.
 */
package org.nordadex.compliance.client.usecase.getmessages.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.w3c.dom.Document;
import org.wicketstuff.annotation.mount.MountPath;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.api.domain.request.GetMessagesDetailsDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.lambda.LambdaLaddaAjaxButton;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.web.Effects;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;
import org.nordadex.compliance.client.base.xml.SoapMessageWrapper;
import org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.MessageProcessingPanel;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.RequestDetailsModel;
import org.nordadex.compliance.client.usecase.base.web.UseCaseBasePage;

@MountPath("/usecase/getMessages.html")
@IdentifiedBy(PageId.GET_MESSAGES)
public class GetMessagesPage extends UseCaseBasePage {

    /**
     * These strings are only the radio option values compared in onConfigure; they are not part of
     * the request.
     */
    private static final String CHOICE_MESSAGE_ID = "CHOICE_MESSAGE_ID";
    private static final String CHOICE_TENDERING_ID = "CHOICE_TENDERING_ID";

    private MessageProcessingPanel<RequestDetailsDTO> requestResponsePanel;

    /**
     * All three LazyModels are bound to this instance, so reassigning the field would leave the
     * text fields writing to the old DTO.
     */
    private GetMessagesDetailsDTO getMessagesDetails = new GetMessagesDetailsDTO();
    private final RequestDetailsModel requestDetailsModel;

    private final TextField<String> messageId;
    private final TextField<String> tenderingProcedureId;
    private final TextField<String> lastKnownMessageId;

    /**
     * Starts in message-id mode, so on first render only messageId is enabled.
     */
    private IModel<String> radioModel = Model.of(CHOICE_MESSAGE_ID);

    public GetMessagesPage() {

        BootstrapForm form = new BootstrapForm("form");
        add(form);

        RadioGroup<String> radioChoiceContainer = new RadioGroup<>("radioChoiceContainer", radioModel);
        // On a radio change, the three fields are repainted so their onConfigure runs again with
        // the new choice. That repaint needs the setOutputMarkupId calls below.
        radioChoiceContainer.add(new AjaxFormChoiceComponentUpdatingBehavior() {
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                // onUpdate only runs on a later request, after the constructor has assigned these
                // final fields.
                target.add(messageId, tenderingProcedureId, lastKnownMessageId);
            }
        });

        radioChoiceContainer.add(new Radio<String>("messageIdRadio", Model.of(CHOICE_MESSAGE_ID)));
        radioChoiceContainer.add(new Radio<String>("tenderingProcedureIdRadio", Model.of(CHOICE_TENDERING_ID)));

        form.add(radioChoiceContainer);

        messageId = new TextField<String>("messageId", LazyModel.model(LazyModel.from(getMessagesDetails).getMessageId())) {
            @Override
            protected void onConfigure() {
                super.onConfigure();

                // For example, with the radio on CHOICE_TENDERING_ID, enabled is false, so the
                // field is disabled and its DTO value is set to null.
                boolean enabled = radioModel.getObject().equals(CHOICE_MESSAGE_ID);
                setEnabled(enabled);
                if (!enabled) {
                    // setModelObject writes through the LazyModel, clearing messageId in the DTO
                    // itself and not just the displayed text.
                    setModelObject(null);
                }
            }
        };
        messageId.setOutputMarkupId(true);
        // The fields sit inside the RadioGroup component, matching their nesting in the markup.
        radioChoiceContainer.add(messageId);

        tenderingProcedureId = new TextField<String>("tenderingProcedureId", LazyModel.model(LazyModel.from(getMessagesDetails).getTenderId())) {
            @Override
            protected void onConfigure() {
                super.onConfigure();

                boolean enabled = radioModel.getObject().equals(CHOICE_TENDERING_ID);
                setEnabled(enabled);
                if (!enabled) {
                    setModelObject(null);
                }
            }
        };
        tenderingProcedureId.setOutputMarkupId(true);
        radioChoiceContainer.add(tenderingProcedureId);

        lastKnownMessageId = new TextField<String>("lastKnownMessageId", LazyModel.model(LazyModel.from(getMessagesDetails).getLastKnownMessageId())) {
            @Override
            protected void onConfigure() {
                super.onConfigure();

                // Uses the same test as tenderingProcedureId, so the last known message id is kept
                // only in tendering mode.
                boolean enabled = radioModel.getObject().equals(CHOICE_TENDERING_ID);
                setEnabled(enabled);
                if (!enabled) {
                    setModelObject(null);
                }
            }
        };
        lastKnownMessageId.setOutputMarkupId(true);
        radioChoiceContainer.add(lastKnownMessageId);

        CustomLaddaAjaxButton updateRequest = new LambdaLaddaAjaxButton("updateRequest", Buttons.Type.Primary, this::updateRequest);
        updateRequest.setLabel(Model.of(new ResourceModel("button.updaterequest")));
        form.add(updateRequest);

        // Here the request-details model is built from the use-case type, while the get-document
        // page passes its DTO.
        requestDetailsModel = new RequestDetailsModel(UseCaseType.GET_MESSAGES);
        requestResponsePanel = new MessageProcessingPanel<>("requestResponsePanel", requestDetailsModel);
        add(requestResponsePanel);
    }

    private void updateRequest(AjaxRequestTarget target) {
        PlatformUserDTO platformUser = TestClientSession.get().getPlatformAndUser().getUser();
        // The DTO reflects the last render, so values of fields disabled by the current mode have
        // already been cleared to null.
        Document getMessagesRequest = getRequestService().createGetMessagesRequest(getMessagesDetails);

        String soapMessageAsString = SoapMessageWrapper.getSoapMessageAsString(platformUser, getMessagesRequest);
        requestDetailsModel.getObject().setRequestXml(soapMessageAsString);

        // The panel is refreshed through Effects.replace so it renders the newly stored request
        // XML.
        Effects.replace(target, requestResponsePanel);
    }

    @Override
    protected PageId getPageIdentifier() {
        return PageId.GET_MESSAGES;
    }

}
