/*
 * Extends the message-processing panel with a download link for the attachment in a get-document
 * response. The link is visible only when the model holds at least one attachment. It is
 * re-rendered after each processed request, so it shows or hides to match the latest result. A
 * click starts an Ajax download whose resource stream is built from the single attachment, taking
 * its bytes from a file or from the in-memory array.
 */
package org.nordadex.compliance.client.usecase.getdocument.web;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.file.Files;
import org.apache.wicket.util.resource.IResourceStream;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.MessageProcessingPanel;
import org.nordadex.compliance.client.usecase.getdocument.ByteArrayStream;

public class GetDocumentPanel extends MessageProcessingPanel<RequestDetailsDTO> {

    private final AjaxLink downloadAttachment;

    public GetDocumentPanel(String id, IModel<RequestDetailsDTO> requestDetailsModel) {
        super(id, requestDetailsModel);

        AbstractAjaxDownloadBehaviour behaviour = new AbstractAjaxDownloadBehaviour() {

            @Override
            public IResourceStream getResourceStream() {

                // Zero attachments falls through to return null. Exactly one is streamed. Two or
                // more, for example two, throws ListContentException reporting 2.
                List<AttachmentDTO> attachments = GetDocumentPanel.this.getModelObject().getAttachmentsDTO().getAttachmentDTOs();
                if (attachments.size() > 1) {
                    throw new ListContentException("getDocument-Records allows only exactly one Attachment, but there are: " + attachments.size());
                }

                if (attachments.size() == 1) {
                    setFileName(attachments.get(0).getFilename());

                    // the attachment carries its content as a file or as bytes
                    byte[] data  = attachments.get(0).getAttachment();
                    try {
                        // When a file is set, its content replaces the byte array, so the file
                        // takes precedence if both are present.
                        if (attachments.get(0).getAttachmentFile() != null) {
                            data = Files.readBytes(attachments.get(0).getAttachmentFile());
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }

                    if (data != null) {
                        return new ByteArrayStream(data);
                    }
                }

                return null;
            }
        };
        add(behaviour);


        downloadAttachment = new AjaxLink<RequestDetailsDTO>("downloadAttachment", getModel()) {
            @Override
            public void onClick(AjaxRequestTarget target) {
                behaviour.initiate(target);
            }

            @Override
            protected void onConfigure() {

                // The link was given the panel's model, so this checks the same RequestDetailsDTO
                // the download behaviour reads.
                if (getModelObject() != null && !getModelObject().getAttachmentsDTO().getAttachmentDTOs().isEmpty()) {
                    setVisible(true);
                } else {
                    setVisible(false);
                }
            }
        };

        queue(downloadAttachment);

        // A placeholder tag keeps a markup element in the page while the link is hidden, so Ajax
        // can later replace it with the visible link.
        downloadAttachment.setOutputMarkupPlaceholderTag(true);
        downloadAttachment.setOutputMarkupId(true);
    }


    @Override
    protected void processRequest(AjaxRequestTarget target) {
        super.processRequest(target);
        // Adding the link to the Ajax target re-runs its onConfigure, updating visibility for the
        // new response.
        target.add(downloadAttachment);
    }
}
