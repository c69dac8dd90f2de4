package org.nordadex.compliance.client.usecase.base.messageprocessing.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.feedback.ComponentFeedbackMessageFilter;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.exception.MessageTransformationException;
import org.nordadex.api.exception.ValidationException;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.lambda.LambdaLaddaAjaxButton;
import org.nordadex.compliance.client.base.web.BasePanel;
import org.nordadex.compliance.client.base.web.CustomFeedbackPanel;
import org.nordadex.compliance.client.base.web.Effects;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;
import org.nordadex.compliance.client.base.web.component.ToggleSizeAjaxLink;
import org.nordadex.compliance.client.base.web.component.ace.AceCodeView;
import org.nordadex.compliance.client.base.web.component.ace.AceXmlEditorField;
import org.nordadex.compliance.client.usecase.base.domain.MessageProcessingDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.MessageProcessingService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.SoapFaultException;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.WebserviceConnectionException;
import org.nordadex.compliance.client.usecase.sendmessage.web.RequestDetailsChangedEvent;
import org.nordadex.locator.NordadexClientInterfaceVersion;

/**
 * Base panel for
 * {@link org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO}
 * subclasses.
 * 
 * @param <T>
 *          subclass of RequestDetailsDTO to process
 */
public class MessageProcessingPanel<T extends RequestDetailsDTO> extends BasePanel<T> {

  private final Label noResponseClue;
  @Inject
  private MessageProcessingService messageProcessingService;
  private AceCodeView responseView;
  private FeedbackPanel requestFeedback;
  private AceXmlEditorField<String> requestView;
  private WebMarkupContainer requestViewContainer;
  private WebMarkupContainer responseViewContainer;

  /**
   * Standard panel constructor
   * 
   * @param id
   * @param requestDetailsModel
   */
  public MessageProcessingPanel(String id, IModel<T> requestDetailsModel) {
    super(id, requestDetailsModel);
    // Needed so the panel can be added to an Ajax target and re-rendered.
    this.setOutputMarkupId(true);

    // Wicket form for the markup
    BootstrapForm<T> form = new BootstrapForm<>("form");
    add(form);

    // Button for request validation
    CustomLaddaAjaxButton validate = new LambdaLaddaAjaxButton("validate", Buttons.Type.Default,
        this::validateRequest);
    validate.setLabel(new ResourceModel("button.validateRequest"));
    // Queued rather than added, so Wicket places it under whichever parent the markup nests it in.
    queue(validate);

    // Container for the request panel
    requestViewContainer = new WebMarkupContainer("requestContainer") {

      @Override
      public void onEvent(IEvent<?> event) {
        Object payload = event.getPayload();
        // Re-renders the request editor when request details change elsewhere, so it shows the new
        // request XML. Other payloads are ignored.
        if (payload instanceof RequestDetailsChangedEvent) {
          RequestDetailsChangedEvent changeEvent = (RequestDetailsChangedEvent) payload;
          changeEvent.getTarget().add(requestViewContainer);
        }
      }
    };
    // The container is the unit re-rendered by events and toggle links, so it needs a markup id.
    requestViewContainer.setOutputMarkupId(true);
    form.add(requestViewContainer);

    // Button to make the request ace editor field bigger
    requestViewContainer.add(new ToggleSizeAjaxLink("toggleSizeButton", requestViewContainer));

    // Request view with ace editor
    requestView = new AceXmlEditorField<>("request", LazyModel
        .model(LazyModel.from(RequestDetailsDTO.class).getRequestXml()).bind(getModel()));
    requestViewContainer.add(requestView);
    // Shows only messages reported on requestView, so validation results stay apart from response
    // errors.
    requestFeedback = new CustomFeedbackPanel("requestFeedback", new ComponentFeedbackMessageFilter(requestView));
    requestViewContainer.add(requestFeedback);

    // Button for request submission
    CustomLaddaAjaxButton submit = new LambdaLaddaAjaxButton("submit", Buttons.Type.Primary, this::processRequest);
    submit.setLabel(new ResourceModel("button.submitRequest"));
    requestViewContainer.add(submit);

    // Container for the response panel
    responseViewContainer = new WebMarkupContainer("responseContainer");
    responseViewContainer.setOutputMarkupId(true);
    form.add(responseViewContainer);

    // Button to make the response ace editor field bigger
    responseViewContainer.add(new ToggleSizeAjaxLink("toggleSizeButton", responseViewContainer));

    // Clue, displayed if there is no response
    noResponseClue = new Label("noResponse", new ResourceModel("clue.noResponse"));
    responseViewContainer.add(noResponseClue);

    // Response view to show the nordadex answer
    responseView = new AceCodeView("response", LazyModel
        .model(LazyModel.from(RequestDetailsDTO.class).getResponseXml()).bind(getModel()));
    responseViewContainer.add(responseView);
    // All processing errors are reported on responseView, so this panel shows them and nothing
    // from the request side.
    FeedbackPanel responseFeedback = new CustomFeedbackPanel("responseFeedback",
        new ComponentFeedbackMessageFilter(responseView));
    responseViewContainer.add(responseFeedback);

    // Visibility of the response container
    handleResponseVisibility();
  }

  /**
   * Depending on the existence of a response, makes either the
   * {@link #responseView} or the {@link #noResponseClue} visible and the other
   * invisible.
   */
  protected final void handleResponseVisibility() {
    // Visibility flag for response view
    boolean responseBlank = getModelObject() == null
        || StringUtils.isBlank(getModelObject().getResponseXml());
    // A null model or a blank or whitespace-only response counts as no response. Exactly one of
    // the view and the clue is visible.
    responseView.setVisible(!responseBlank);
    noResponseClue.setVisible(responseBlank);
  }

  /**
   * Ajax callback function fired when validate button is pressed. Includes
   * standard rerendering of markup, please annotate accordingly.
   * 
   * @param target
   */
  protected void validateRequest(AjaxRequestTarget target) {
    try {
      // getInput() is the raw text in the editor, so the check covers what the user typed even if
      // the model has not been updated.
      getRequestService().validate(requestView.getInput());
      requestView.success("The Request is valid");
    } catch (ValidationException e) {
      // The root cause message names the underlying parser error rather than the wrapper's
      // message.
      requestView.error("The Request is NOT valid:\n" + ExceptionUtils.getRootCauseMessage(e));
    }
    // Runs after both success and failure, so either message appears.
    rerenderFeedback(target);
  }

  /**
   * Rerenders the {@link #requestFeedback} after a validation.
   * 
   * @param target
   */
  protected void rerenderFeedback(AjaxRequestTarget target) {
    Effects.replace(target, requestFeedback);
  }

  /**
   * 
   * @return
   *   the {@link #requestView}
   */
  protected Component getRequestView() {
	  return requestView;
  }
  
  /**
   * Ajax callback function fired when submit button is pressed. Sends the
   * request with the messageProcessingService and shows either the response or
   * an error message on the responseView. Includes standard rerendering of
   * markup, please annotate accordingly.
   * 
   * @param target
   */
  protected void processRequest(AjaxRequestTarget target) {
    // Cleared first so the previous response is never left showing after a failed call. The fault
    // and transformation handlers may store the new response text again.
    getModelObject().setResponseXml(null);
    try {
      // Session data is copied into the details on every send, so each request uses the currently
      // selected platform, user, version and context.
      final NordadexClientInterfaceVersion nordadexVersion = TestClientSession.get().getVersion();
      T requestDetails = getModelObject();
      requestDetails
          .setWsPort(TestClientSession.get().getPlatformAndUser().getPlatform().getWsPort());
      requestDetails.setPlatformUserDTO(TestClientSession.get().getPlatformAndUser().getUser());
      requestDetails.setNordadexVersion(nordadexVersion);
      requestDetails.setContextDTO(TestClientSession.get().getContext());
      
      MessageProcessingDTO messageProcessingDTO = messageProcessingService.processRequest(requestDetails);
      // Only the response XML is taken from the returned DTO.
      requestDetails.setResponseXml(messageProcessingDTO.getRequestDetails().getResponseXml());
    } catch (SoapFaultException se) {
      handleSoapFaultException(se);                    
    } catch (MessageTransformationException e) {
      handleMessageTransformationException(e);      
    } catch (WebserviceConnectionException we) {
      handleWebserviceConnectionException(we);
    } catch (Exception e) {
      // Falls back to the class name so an exception without a message still shows some text. The
      // whole page is then re-rendered.
      responseView.error(e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
      target.add(getPage());
    }
    // Runs after every outcome, so visibility matches whatever response was stored, including
    // none.
    handleResponseVisibility();
    rerenderResponseView(target);

  }

  /**
   * Rerenders the {@link #responseViewContainer} after a request was processed.
   */
  protected void rerenderResponseView(AjaxRequestTarget target) {
    Effects.replace(target, responseViewContainer);
  }

  private void handleWebserviceConnectionException(WebserviceConnectionException we) {
    responseView.error(we.getMessage() + ": " + ExceptionUtils.getRootCauseMessage(we));     
  }

  private void handleMessageTransformationException(MessageTransformationException e) {
    responseView.error("The Response is NOT valid:\n" + ExceptionUtils.getRootCauseMessage(e));
    // The response text is kept only if the exception carries one. Otherwise the response stays
    // cleared.
    if (e.getResponse() != null) {
      getModelObject().setResponseXml(e.getResponse());
    }  
  }

  private void handleSoapFaultException(SoapFaultException se) {
    responseView.error("WebService answered with a fault:\n" + se.getMessageText());
    // The fault reply is shown as the response even though the call failed.
    getModelObject().setResponseXml(se.getResponse());
  }
}
