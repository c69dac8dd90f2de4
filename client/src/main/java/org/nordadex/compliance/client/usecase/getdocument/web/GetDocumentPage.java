/*
 * Wicket page for composing a get-document request. The constructor reads the document id from the
 * page parameters into a DTO and binds a text field to that DTO. A click on the update button
 * renders the SOAP request into the request-details model. The page shares that model with
 * GetDocumentPanel, so the XML set here is what the panel displays.
 */
package org.nordadex.compliance.client.usecase.getdocument.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.w3c.dom.Document;
import org.wicketstuff.annotation.mount.MountPath;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.request.GetDocumentDetailsDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.lambda.LambdaLaddaAjaxButton;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;
import org.nordadex.compliance.client.base.xml.SoapMessageWrapper;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.MessageProcessingPanel;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.RequestDetailsModel;
import org.nordadex.compliance.client.usecase.base.web.UseCaseBasePage;

@MountPath("/usecase/getDocument.html")
@IdentifiedBy(PageId.GET_DOCUMENT)
public class GetDocumentPage extends UseCaseBasePage {


    /**
     * The constructor replaces this initial instance with the DTO built from the page parameters.
     */
    private GetDocumentDetailsDTO getDocumentDetailsDTO = new GetDocumentDetailsDTO();

    private MessageProcessingPanel requestResponsePanel;

    private RequestDetailsModel requestDetailsModel;


    public GetDocumentPage(PageParameters params) {
        super(params);

        getDocumentDetailsDTO = getDTOFromPageParameters(params);
        requestDetailsModel = new RequestDetailsModel(getDocumentDetailsDTO);

        // queue lets Wicket attach components by markup nesting, so the text field and button need
        // not be added to the form explicitly.
        queue(new BootstrapForm("form"));

        // LazyModel reads and writes documentId on this exact DTO instance, so submitted input
        // lands where updateRequest reads it.
        queue((new TextField<String>("documentId", LazyModel.<String>model(LazyModel.from(getDocumentDetailsDTO).getDocumentId()))));


        CustomLaddaAjaxButton updateRequest = new LambdaLaddaAjaxButton("updateRequest", Buttons.Type.Primary, this::updateRequest);
        updateRequest.setLabel(Model.of(new ResourceModel("button.updaterequest")));
        queue(updateRequest);


        requestResponsePanel = new GetDocumentPanel("requestResponsePanel", requestDetailsModel);
        queue(requestResponsePanel);
    }

    private GetDocumentDetailsDTO getDTOFromPageParameters(PageParameters params) {
        // StringValue.toString yields null when the parameter is absent, so a missing documentId
        // gives a DTO with a null id rather than an error.
        String documentId = params.get("documentId").toString();

        return new GetDocumentDetailsDTO(documentId);
    }
    /**
     * The request is built from the field DTO, which holds the last submitted document id. The
     * user comes from the session's current platform and user.
     */
    private void updateRequest(AjaxRequestTarget target) {
        PlatformUserDTO platformUser = TestClientSession.get().getPlatformAndUser().getUser();
        Document getDocumentRequest = getRequestService().createGetDocumentRequest(getDocumentDetailsDTO);

        String soapMessageAsString = SoapMessageWrapper.getSoapMessageAsString(platformUser, getDocumentRequest);
        requestDetailsModel.getObject().setRequestXml(soapMessageAsString);

        // Repaints the panel through Ajax so the new request XML appears without reloading the
        // page.
        target.add(requestResponsePanel);
    }

    @Override
    protected PageId getPageIdentifier() {
        return PageId.GET_DOCUMENT;
    }
}
