/*
 * Renders one business message inside a resizable container: its details text in a code viewer,
 * its attachments, its certificates, and two links of which at most one is visible, offer for ITT
 * messages and participation for ITP. When a link is clicked it checks the message details for an
 * OSCI submission. If one is found it goes to the OSCI transport page with the message id.
 * Otherwise it goes to the send-message page with the tendering procedure id parsed from the
 * details and the message type. Each link label repeats the same check, so its text matches where
 * the click leads.
 */
package org.nordadex.compliance.client.usecase.overview.businessmessage.web;

import javax.inject.Inject;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.IResponseService;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;
import org.nordadex.compliance.client.base.web.PageParamsBuilder;
import org.nordadex.compliance.client.base.web.component.ToggleSizeAjaxLink;
import org.nordadex.compliance.client.base.web.component.ace.AceCodeView;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.usecase.base.osci.service.OsciTransportService;
import org.nordadex.locator.ServiceLocator;

/**
 * Panel viewing the selected {@link org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage}'s details including links
 * to expand the size, view the attachments and credentials and submit an offer or participation.
 */
public class BusinessMessageDetailsPanel extends GenericPanel<BusinessMessage> {

    @Inject
    private PageRegistry pageRegistry;

    @Inject
    private OsciTransportService osciTransportService;

    @Inject
    private ServiceLocator serviceLocator;

    /**
     * BusinessMessageDetailsPanel constructor.
     *
     * @param id                          ID
     * @param selectedBusinessMessageModel Model providing the {@link org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage}
     *                                     whose details should be viewed
     */
    public BusinessMessageDetailsPanel(String id, IModel<BusinessMessage> selectedBusinessMessageModel) {
        super(id, selectedBusinessMessageModel);

        final WebMarkupContainer messageContainer = new WebMarkupContainer("messageContainer");
        // Wicket can only target a component in an Ajax update if it renders a markup id, and the
        // toggle link is given this container.
        messageContainer.setOutputMarkupId(true);
        add(messageContainer);

        ToggleSizeAjaxLink toggleSizeAjaxLink = new ToggleSizeAjaxLink("toggleSizeButton", messageContainer);
        messageContainer.add(toggleSizeAjaxLink);

        // LazyModel binds the getDetails() path to the panel model, so the viewer reads the
        // details of whatever message the model holds at render time.
        AceCodeView messageView = new AceCodeView("message", LazyModel.model(LazyModel.from(BusinessMessage.class).getDetails()).bind(getModel()));
        messageContainer.add(messageView);

        // Both child models wrap getModel() and are loadable-detachable, so attachments and
        // certificates are fetched for the current message and fetched again after each detach.
        final AttachmentsPanel attachmentsPanel = new AttachmentsPanel("attachmentsPanel",
                new AttachmentReferenceListModel(getModel()));
        messageContainer.add(attachmentsPanel);

        final CredentialItemsPanel credentialsModal = new CredentialItemsPanel("credentialsPanel", new CertificateItemListModel(getModel()));
        messageContainer.add(credentialsModal);

        final Link<BusinessMessage> submitOfferLink = new Link<BusinessMessage>("submitOfferLink", getModel()) {

            @Override
            protected void onConfigure() {
                super.onConfigure();
                // onConfigure runs before each render, so visibility follows the current type; for
                // example, an ITP message hides this link and shows the participation link.
                setVisible(getModelObject().getType().equals(BusinessMessageType.ITT));
            }

            @Override
            public void onClick() {
                final PageId landingPage;
                PageParamsBuilder paramsBuilder = new PageParamsBuilder();
                // The OSCI check runs on the details text at click time, not when the link is
                // built.
                if (osciTransportService.hasOsciSubmission(getModelObject().getDetails())) {
                    landingPage = PageId.OSCI_TRANSPORT;
                    // The OSCI path carries only the ITT message id, while the send path carries
                    // the procedure id and the message type.
                    paramsBuilder.withIttMessageId(getModelObject().getId());
                } else {
                    landingPage = PageId.SEND_MESSAGE;
                    // The tendering procedure id is parsed out of the details by the response
                    // service that fits the session's version.
                    String tenderingProcedureId = getResponseService().getTenderingProcedureIdFrom(getModelObject().getDetails());
                    paramsBuilder.withTenderingProcedureId(tenderingProcedureId);
                    paramsBuilder.withBusinessMessageType(getModelObject().getType());
                }
                final PageParameters pageParameters = paramsBuilder.build();
                pageRegistry.goToPage(landingPage, pageParameters);
            }
        };
        Label submitOfferLinkLabel = new Label("submitOfferLinkLabel", new StringResourceModel("label.submitOffer")) {
            @Override
            protected void onConfigure() {
                super.onConfigure();
                // Uses the outer panel's model explicitly, because this label's own model is the
                // resource text and not the message.
                if (osciTransportService.hasOsciSubmission(BusinessMessageDetailsPanel.this.getModelObject().getDetails())) {
                    // Setting the default model on each configure switches between the OSCI and
                    // the plain wording; the model given in the constructor only counts until the
                    // first configure.
                    setDefaultModel(new StringResourceModel("label.submitOfferOsci"));
                } else {
                    setDefaultModel(new StringResourceModel("label.submitOffer"));
                }
            }
        };
        submitOfferLink.add(submitOfferLinkLabel);
        messageContainer.add(submitOfferLink);

        final Link<BusinessMessage> submitParticipationLink = new Link<BusinessMessage>("submitParticipationLink", getModel()) {

            @Override
            protected void onConfigure() {
                super.onConfigure();
                // Same as the offer link except for ITP messages; on the OSCI path the id is
                // passed through withItpMessageId.
                setVisible(getModelObject().getType().equals(BusinessMessageType.ITP));
            }

            @Override
            public void onClick() {
                final PageId landingPage;
                PageParamsBuilder paramsBuilder = new PageParamsBuilder();
                if (osciTransportService.hasOsciSubmission(getModelObject().getDetails())) {
                    landingPage = PageId.OSCI_TRANSPORT;
                    paramsBuilder.withItpMessageId(getModelObject().getId());
                } else {
                    landingPage = PageId.SEND_MESSAGE;
                    String tenderingProcedureId = getResponseService().getTenderingProcedureIdFrom(getModelObject().getDetails());
                    paramsBuilder.withTenderingProcedureId(tenderingProcedureId);
                    paramsBuilder.withBusinessMessageType(getModelObject().getType());
                }
                final PageParameters pageParameters = paramsBuilder.build();
                pageRegistry.goToPage(landingPage, pageParameters);
            }
        };
        Label submitParticipationLinkLabel = new Label("submitParticipationLinkLabel", new StringResourceModel("label.submitParticipation")) {
            @Override
            protected void onConfigure() {
                super.onConfigure();
                if (osciTransportService.hasOsciSubmission(BusinessMessageDetailsPanel.this.getModelObject().getDetails())) {
                    setDefaultModel(new StringResourceModel("label.submitParticipationOsci"));
                } else {
                    setDefaultModel(new StringResourceModel("label.submitParticipation"));
                }
            }
        };
        submitParticipationLink.add(submitParticipationLinkLabel);
        messageContainer.add(submitParticipationLink);
    }

    private IResponseService getResponseService() {
        // Looked up again on every call from the session's current version, so a version change in
        // the session applies at the next click.
        return serviceLocator.getResponseService(TestClientSession.get().getVersion());
    }

}
