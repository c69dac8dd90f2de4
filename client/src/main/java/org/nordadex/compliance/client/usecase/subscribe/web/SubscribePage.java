/*
 * Renders a subscribe form where a radio choice decides whether the request carries a tendering
 * procedure id or a platform specific id, then builds the resulting SOAP request for display. Both
 * text fields write through lazy models into one shared SubscribeRequestDetailsDTO, which the
 * submit handler later reads. Changing the radio re-renders both fields over Ajax; each field
 * enables itself only for its own choice and nulls its DTO property otherwise. The submit handler
 * turns the DTO into a subscription document, wraps it as a SOAP message for the session's user,
 * and stores it in the request details model shown by the message processing panel.
 */
package org.nordadex.compliance.client.usecase.subscribe.web;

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
import org.nordadex.api.domain.request.SubscribeRequestDetailsDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.lambda.LambdaLaddaAjaxButton;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.web.Effects;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;
import org.nordadex.compliance.client.base.xml.SoapMessageWrapper;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.MessageProcessingPanel;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.RequestDetailsModel;
import org.nordadex.compliance.client.usecase.base.web.UseCaseBasePage;

@MountPath("/usecase/subscribe.html")
@IdentifiedBy(PageId.SUBSCRIBE)
public class SubscribePage extends UseCaseBasePage {

    /**
     * Radio values held by radioModel; each text field's onConfigure compares against one of them
     * to decide whether it is active.
     */
    private static final String CHOICE_PLATFORM_ID = "CHOICE_PLATFORM_ID";
    private static final String CHOICE_TENDERING_ID = "CHOICE_TENDERING_ID";

    private MessageProcessingPanel requestResponsePanel;
    /**
     * Both text fields are bound to this exact instance when the page is built, so replacing the
     * field would leave them writing into a DTO that updateRequest no longer reads.
     */
    private SubscribeRequestDetailsDTO subscribeRequestDetailsDTO = new SubscribeRequestDetailsDTO();
    // form components
    private final RequestDetailsModel requestDetailsModel;
    private final TextField<String> tenderingProcedureId;
    private final TextField<String> platformSpecificId;
    /**
     * Starting on CHOICE_TENDERING_ID means the tendering field renders enabled and the platform
     * field disabled on first load.
     */
    private IModel<String> radioModel = Model.of(CHOICE_TENDERING_ID);


    public SubscribePage() {
        requestDetailsModel = new RequestDetailsModel(UseCaseType.SUBSCRIBE);
        final BootstrapForm form = new BootstrapForm<>("form");
        add(form);

        // choice between tendering procedure id and platform specific id
        RadioGroup<String> radioChoiceContainer = new RadioGroup<>("radioChoiceContainer", radioModel);
        // Fires when the selected radio changes; adding both fields to the target makes them run
        // onConfigure again and re-render with their new enabled state.
        radioChoiceContainer.add(new AjaxFormChoiceComponentUpdatingBehavior() {
            @Override
            protected void onUpdate(final AjaxRequestTarget target) {
                target.add(tenderingProcedureId, platformSpecificId);
            }
        });
        radioChoiceContainer.add(new Radio<>("tenderingProcedureIdRadio", Model.of(CHOICE_TENDERING_ID)));
        radioChoiceContainer.add(new Radio<>("platformSpecificIdRadio", Model.of(CHOICE_PLATFORM_ID)));
        form.add(radioChoiceContainer);

        // tendering procedure id field
        tenderingProcedureId = new TextField<String>("tenderingProcedureId", LazyModel.model(LazyModel.from(subscribeRequestDetailsDTO).getTenderId())) {
            @Override
            protected void onConfigure() {
                super.onConfigure();
                // Example: with CHOICE_PLATFORM_ID selected this is false, so the field is
                // disabled and tenderId in the DTO is set to null, keeping a stale value out of
                // the request.
                boolean radioEnabled = radioModel.getObject().equals(CHOICE_TENDERING_ID);
                setEnabled(radioEnabled);
                if (!radioEnabled) {
                    setModelObject(null);
                }
            }
        };
        // Needed so the Ajax target can locate and replace this field in the page markup.
        tenderingProcedureId.setOutputMarkupId(true);
        radioChoiceContainer.add(tenderingProcedureId);

        // platform specific id
        platformSpecificId = new TextField<String>("platformSpecificId", LazyModel.model(LazyModel.from(subscribeRequestDetailsDTO).getPlatformSpecificId())) {
            @Override
            protected void onConfigure() {
                super.onConfigure();
                // Mirror of the tendering field: with CHOICE_TENDERING_ID selected,
                // platformSpecificId in the DTO is nulled.
                boolean radioEnabled = radioModel.getObject().equals(CHOICE_PLATFORM_ID);
                setEnabled(radioEnabled);
                if (!radioEnabled) {
                    setModelObject(null);
                }
            }
        };
        platformSpecificId.setOutputMarkupId(true);
        radioChoiceContainer.add(platformSpecificId);

        // submit button
        CustomLaddaAjaxButton updateRequest = new LambdaLaddaAjaxButton("updateRequest", Buttons.Type.Primary, this::updateRequest);
        updateRequest.setLabel(Model.of(new ResourceModel("button.updaterequest")));
        form.add(updateRequest);

        requestResponsePanel = new MessageProcessingPanel<>("requestResponsePanel", requestDetailsModel);
        add(requestResponsePanel);
    }

    /**
     * Runs after the form has pushed the field values into subscribeRequestDetailsDTO, so the
     * document reflects the current choice and input.
     */
    private void updateRequest(AjaxRequestTarget target) {
        final PlatformUserDTO platformUser = TestClientSession.get().getPlatformAndUser().getUser();
        final Document subscriptionRequest = getRequestService().createSubscriptionRequest(subscribeRequestDetailsDTO);
        final String soapMessageAsString = SoapMessageWrapper.getSoapMessageAsString(platformUser, subscriptionRequest);
        // Writes into the same model the panel was built with, which is how the new XML reaches
        // the panel.
        requestDetailsModel.getObject().setRequestXml(soapMessageAsString);
        // Re-renders the panel over Ajax so the updated request XML appears without a full page
        // reload.
        Effects.replace(target, requestResponsePanel);
    }

    @Override
    protected PageId getPageIdentifier() {
        return PageId.SUBSCRIBE;
    }

}
