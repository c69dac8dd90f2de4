/*
 * Runs a page for editing a GetMessages response. The parameter panel builds a response DTO whose
 * XML is shown in the response editor, and the user can switch to a second editor that holds a
 * single business message picked out by its order number. Switching and adopting happen through
 * BusinessMessageEventPayload events broadcast depth-first from the page, and each editor acts
 * only on events of its own type. The shared isResponsePanelVisible flag picks the active view,
 * which sets the save/adopt button label and what the save and cancel buttons do.
 */
package org.nordadex.compliance.server.web.usecase.getmessages;

import static org.nordadex.compliance.server.web.usecase.getmessages.events.BusinessMessageEventType.BUSINESS_MESSAGE_XML;
import static org.nordadex.compliance.server.web.usecase.getmessages.events.BusinessMessageEventType.RESPONSE_XML;

import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import java.io.StringReader;
import java.util.Set;

import javax.inject.Inject;
import javax.xml.transform.stream.StreamSource;

import org.apache.wicket.ClassAttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.injection.Injector;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.nordadex.compliance.client.base.web.CustomFeedbackPanel;
import org.nordadex.compliance.client.base.web.Effects;
import org.nordadex.compliance.client.base.web.component.ToggleSizeAjaxLink;
import org.nordadex.compliance.client.base.web.component.ace.AceXmlEditorField;
import org.nordadex.compliance.server.business.general.XMLMessageException;
import org.nordadex.compliance.server.business.general.helper.NordaDexXMLTools;
import org.nordadex.compliance.server.business.response.ResponseBuilder;
import org.nordadex.compliance.server.business.response.ResponseDTO;
import org.nordadex.compliance.server.business.response.ResponseService;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.domain.UiOperationType;
import org.nordadex.compliance.server.web.usecase.basepage.AbstractOperationBasePage;
import org.nordadex.compliance.server.web.usecase.general.response.model.ResponseParameterModel;
import org.nordadex.compliance.server.web.usecase.general.response.validation.SoapResponseValidator;
import org.nordadex.compliance.server.web.usecase.general.response.validation.ValidationException;
import org.nordadex.compliance.server.web.usecase.getmessages.events.BusinessMessageEventPayload;
import org.nordadex.compliance.server.web.usecase.getmessages.events.BusinessMessageEventType;
import org.nordadex.xsd.client_interface.service._4.AbstractResponse;
import org.nordadex.xsd.client_interface.service._4.MsgGetMessagesResponse;

/**
 * Stránka pro úpravu odpovědi GetMessages. Obsahuje panel, kde je možné vygenerovat odpověď.
 */
public class EditGetMessagesResponsePage extends AbstractOperationBasePage<ResponseDTO> {

    @Inject
    private ResponseService responseService;

    @Inject
    private SoapResponseValidator soapResponseValidator;

    @Inject
    private ResponseBuilder responseBuilder;

    private GetMessagesResponseParameterPanel useCaseSpecificParameterPanel;

    private Form responseform;

    private ResponseXMLEventField responseXMLEventField;

    private WebMarkupContainer columnContainer;

    private boolean isResponsePanelVisible = true;

    private AjaxButton saveOrAdoptButton;

    public EditGetMessagesResponsePage(IModel<ResponseDTO> model, OperationType operationType, final WebPage sourcePage) {
        super(model, UiOperationType.fromOperationType(operationType));

        // Fills the @Inject fields here, before responseBuilder is used a few lines below; until
        // then they are null.
        Injector.get().inject(this);
        // Gives the DTO an empty MsgGetMessagesResponse before the parameter model is built over
        // the same page model.
        getModelObject().setResponseObject(new MsgGetMessagesResponse());

        add(new Label("operationTitle", new ResourceModel(operationType.name())));

        columnContainer = new WebMarkupContainer("columnContainer");
        // Needs a markup id because Ajax handlers re-render this container to apply the CSS class
        // changes made by the show and hide methods.
        columnContainer.setOutputMarkupId(true);
        add(columnContainer);

        final Form parameterForm = new BootstrapForm("parameterForm");
        columnContainer.add(parameterForm);

        ResponseParameterModel<MsgGetMessagesResponse> responseParameterModel = new ResponseParameterModel<>(model, MsgGetMessagesResponse.class);
        responseBuilder.cleanUpAndStoreAttachments(responseParameterModel.getObject());

        responseform = new Form("responseFormResponseMessage");
        columnContainer.add(responseform);

        useCaseSpecificParameterPanel = new GetMessagesResponseParameterPanel("useCaseSpecificParameterPanel", responseParameterModel, responseform);
        parameterForm.add(useCaseSpecificParameterPanel);

        // Starts empty and is filled only when an event of type BUSINESS_MESSAGE_XML reaches it
        // with a message extracted from the response XML.
        AceXmlEditorEventField businessMessageEditor = new BusinessMessageXMLEventField("businessMessageEditor", Model.of(""));
        responseform.add(businessMessageEditor.setOutputMarkupId(true));

        // Holds its own copy of the response XML in a separate Model, so edits reach the DTO only
        // when the save branch copies them back.
        responseXMLEventField = new ResponseXMLEventField("responseXml", Model.of(getModelObject().getResponse()));
        responseform.add(responseXMLEventField.setOutputMarkupId(true));

        // Builds a fresh DTO from the parameter panel's object, keeps the old id, puts the new XML
        // into the response editor and returns to the response view.
        AjaxButton createResponse = new AjaxButton("createResponse") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                super.onSubmit(target, form);
                MsgGetMessagesResponse getMessagesResponse = useCaseSpecificParameterPanel.getModelObject();
                ResponseDTO responseDTO = responseBuilder.createResponseDTO(getMessagesResponse);
                ResponseDTO origial = EditGetMessagesResponsePage.this.getModelObject();
                // Without the copied id, the later save would treat the rebuilt DTO as a different
                // record from the one being edited.
                responseDTO.setId(origial.getId()); //Musíme dbát na to, abychom stávající DTO správně updatovali
                // Replacing the page model means the save button's later getModelObject call sees
                // this rebuilt DTO.
                EditGetMessagesResponsePage.this.setModelObject(responseDTO);
                responseXMLEventField.getModel().setObject(responseDTO.getResponse());
                showMessageResponsePanel(target);
                target.add(columnContainer);
            }
        };
        parameterForm.add(createResponse);

        // Goes back to the response view without sending an adopt event, so changes in the
        // business message editor are not inserted into the response.
        responseform.add(new AjaxLink<String>("closeBusinessMessage") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                showMessageResponsePanel(target);
                target.add(columnContainer);
            }
        });

        responseform.add(new ToggleSizeAjaxLink("toggleResponseMessageSizeButton", responseform));

        CustomFeedbackPanel feedback = new CustomFeedbackPanel("feedback", null);
        responseform.add(feedback);
        CustomFeedbackPanel businessMessageFeedback = new CustomFeedbackPanel("businessMessageFeedback", null);
        responseform.add(businessMessageFeedback);

        AjaxLink cancelButton = new AjaxLink("cancel") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                // In the response view, cancel leaves the page; in the business message view, it
                // only goes back to the response view.
                if (isResponsePanelVisible) {
                    setResponsePage(sourcePage);
                } else {
                    target.add(columnContainer);
                    showMessageResponsePanel(target);
                }
            }
        };
        responseform.add(cancelButton.setOutputMarkupId(true));

        // Submitting the form first updates the editor model, so the validator checks the XML
        // currently typed in the response editor.
        AjaxSubmitLink validate = new AjaxSubmitLink("validateResponse") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                try {
                    soapResponseValidator.validate(new StreamSource(new StringReader(responseXMLEventField.getModelObject())));
                    success(getString("response.valid"));
                } catch (ValidationException e) {
                    error(e.getMessage());
                }
                // Feedback is re-rendered whether validation succeeded or failed, so either
                // message shows.
                Effects.replace(target, feedback);
            }
        };
        responseform.add(validate.setOutputMarkupId(true));

        // Its role depends on the view: save and leave in the response view, adopt in the business
        // message view.
        saveOrAdoptButton = new AjaxButton("saveResponse") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                super.onSubmit(target, form);
                if (isResponsePanelVisible) {
                    ResponseDTO originalResponse = EditGetMessagesResponsePage.this.getModelObject();
                    // Copies the editor text into the DTO, since the editor model is separate from
                    // the DTO.
                    originalResponse.setResponse(responseXMLEventField.getModel().getObject());
                    responseService.updateResponseAndSaveAttachments(originalResponse, getUiOperationType());

                    setResponsePage(sourcePage);
                } else {
                    String message = businessMessageEditor.getModelObject();
                    // Sends the edited business message with the order number it was extracted
                    // under; the response editor handles the RESPONSE_XML event by inserting it
                    // back at that position.
                    send(getPage(), Broadcast.DEPTH, new BusinessMessageEventPayload(target, businessMessageEditor.getLastOderNumber(), RESPONSE_XML, message));
                }
            }
        };
        responseform.add(saveOrAdoptButton.setOutputMarkupId(true));
        // Called with a null target because no Ajax request exists during construction; it only
        // sets the initial button label.
        updateUiOnVisibilityChange(isResponsePanelVisible, null);
    }

    public void showError(BusinessMessageEventPayload eventPayload) {
        error(eventPayload.getErrorMessage());
    }

    /**
     * Switches to the business message view. It adds a CSS class to columnContainer but does not
     * add the container to the target, so the caller must do that for the change to reach the
     * browser.
     */
    public void hideMessageResponsePanel(AjaxRequestTarget target) {
        updateUiOnVisibilityChange(false, target);

        columnContainer.add(new ClassAttributeModifier() {
            @Override
            protected Set<String> update(Set<String> oldClasses) {
                oldClasses.add("message-response-panel-open");
                return oldClasses;
            }
        });
    }

    /**
     * Switches back to the response view by removing the CSS class that the hide method adds; the
     * caller must re-render columnContainer too.
     */
    public void showMessageResponsePanel(AjaxRequestTarget target) {
        updateUiOnVisibilityChange(true, target);

        columnContainer.add(new ClassAttributeModifier() {
            @Override
            protected Set<String> update(Set<String> oldClasses) {
                oldClasses.remove("message-response-panel-open");
                return oldClasses;
            }
        });
    }

    /**
     * Single place where the view flag and the button label change together; a non-null target
     * also re-renders the button.
     */
    private void updateUiOnVisibilityChange(boolean isResponsePanelVisible, AjaxRequestTarget target) {
        this.isResponsePanelVisible = isResponsePanelVisible;
        // Example: false gives the "button.adopt" label, so the same button sends the adopt event
        // instead of saving.
        saveOrAdoptButton.setModel(isResponsePanelVisible ? new ResourceModel("response.saveanduse") : new ResourceModel("button.adopt"));

        if (target != null) {
            target.add(saveOrAdoptButton);
        }
    }

    /**
     * Editor that reacts only to BUSINESS_MESSAGE_XML events and shows the message extracted from
     * the response.
     */
    public class BusinessMessageXMLEventField extends AceXmlEditorEventField {

        public BusinessMessageXMLEventField(String id, IModel model) {
            super(id, model, BUSINESS_MESSAGE_XML);
        }

    }

    /**
     * Editor that reacts only to RESPONSE_XML events and inserts an adopted business message into
     * its own XML.
     */
    public class ResponseXMLEventField extends AceXmlEditorEventField {

        public ResponseXMLEventField(String id, IModel model) {
            super(id, model, RESPONSE_XML);
        }

    }

    /**
     * Ace XML editor bound to one event type. Every broadcast payload reaches both editors, but
     * only the one whose type matches acts on it. It remembers the order number of the last event
     * it handled.
     */
    public class AceXmlEditorEventField extends AceXmlEditorField<String> {

        private BusinessMessageEventType messageEventType;

        private Integer lastOderNumber = null;
        private String targetXML = "";

        public AceXmlEditorEventField(String id, IModel<String> model, BusinessMessageEventType messageEventType) {
            super(id, model);
            this.messageEventType = messageEventType;
        }

        @Override
        public void onEvent(IEvent<?> event) {
            super.onEvent(event);

            // Other event payloads are passed to the superclass only.
            if (event.getPayload() instanceof BusinessMessageEventPayload) {
                BusinessMessageEventPayload messageEvent = (BusinessMessageEventPayload) event.getPayload();
                handleBusinessMessageEvent(messageEvent);
            }
        }

        /**
         * In the error case, it shows the payload XML and the error. Otherwise it either extracts
         * message N from the source XML (business editor) or inserts the source XML as message N
         * into its own content (response editor). The result replaces the editor content only on
         * success.
         */
        private void handleBusinessMessageEvent(BusinessMessageEventPayload messageEvent) {
            // pokud je to event pro tento editor, vyřešíme ho
            if (messageEvent.getEventType() == messageEventType) {

                // pro update panelů
                messageEvent.getTarget().add(responseform);
                // Both parts are re-rendered so the content, feedback and view class reach the
                // browser.
                messageEvent.getTarget().add(columnContainer);

                lastOderNumber = messageEvent.getBusinessMessageOrderNumber();
                String sourceXML = messageEvent.getXml();

                if (messageEvent.isError()) {
                    getModel().setObject(sourceXML);
                    error(messageEvent.getErrorMessage());
                } else {
                    if (BUSINESS_MESSAGE_XML == messageEventType) {
                        // An empty source XML means no XML came with the event, so the current
                        // response XML is used and written back into the payload so that any later
                        // error payload carries the XML actually used.
                        if (sourceXML == null || sourceXML.isEmpty()) {
                            sourceXML = responseXMLEventField.getModel().getObject();
                            messageEvent.setXml(sourceXML);
                            // Shows the response view first; after a successful extraction, the
                            // hide call below switches to the business view.
                            showMessageResponsePanel(messageEvent.getTarget());
                        }
                        // vytáhneme obchodní zprávu podle pořadového čísla

                        try {
                            targetXML = NordaDexXMLTools.extractBusinessMessage(sourceXML, lastOderNumber);
                        } catch (XMLMessageException e) {
                            onError(messageEvent, e.getCause().getMessage());
                            return;
                        }

                        // A null result without an exception is reported with the localized
                        // "xmleditor.notparsable" text, formatted with the order number.
                        if (targetXML == null) {
                            String message = getLocalizer().getString("xmleditor.notparsable", EditGetMessagesResponsePage.this);
                            onError(messageEvent, String.format(message, lastOderNumber));
                            return;
                        }

                        // Opens the business message view only after a message was found, so
                        // failures keep the user in the response view.
                        hideMessageResponsePanel(messageEvent.getTarget());
                    } else if (RESPONSE_XML == messageEventType) {
                        try {
                            // Example: with lastOderNumber 2, the message from the business editor
                            // is inserted as message 2 into this editor's current response XML.
                            targetXML = NordaDexXMLTools.insertBusinessMessage(getModel().getObject(), sourceXML, lastOderNumber);
                        } catch (XMLMessageException e) {
                            onError(messageEvent, e.getCause().getMessage());
                            return;
                        }
                        showMessageResponsePanel(messageEvent.getTarget());
                    }
                    // Reached only after a successful extraction or insertion; every failure path
                    // returns earlier.
                    getModel().setObject(targetXML);
                }
            }
        }

        /**
         * Sends the error to the other editor type, so an insert failure in the response editor is
         * shown by the business editor and the reverse.
         */
        private void onError(BusinessMessageEventPayload eventPayload, String message) {
            BusinessMessageEventType type = RESPONSE_XML == messageEventType
                    ? BUSINESS_MESSAGE_XML
                    : RESPONSE_XML;

            send(getPage(), Broadcast.DEPTH, eventPayload.createErrorEventPayload(message, type));
        }

        /**
         * Read by the adopt button so that the inserted message goes back under the same order
         * number it was extracted with.
         */
        public Integer getLastOderNumber() {
            return lastOderNumber;
        }
    }
}
