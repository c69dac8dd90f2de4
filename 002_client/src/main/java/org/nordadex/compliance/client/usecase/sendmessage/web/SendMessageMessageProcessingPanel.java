package org.nordadex.compliance.client.usecase.sendmessage.web;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.IModel;
import org.nordadex.api.PlaceholderHelper;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.MessageProcessingPanel;

/**
 * Extends {@link MessageProcessingPanel} in order to replace the place holders of attachments if necessary.
 * In case of an error an error message is generated and displayed within the feedback panel.
 * @see MessageProcessingPanel
 */
public class SendMessageMessageProcessingPanel<T extends RequestDetailsDTO> extends MessageProcessingPanel<T> {

    /**
     * Creates the panel using the constructor of the super class.
     *
     * @param id                  The id of the panel
     * @param requestDetailsModel The model of the request details
     */
    public SendMessageMessageProcessingPanel(final String id, final IModel<T> requestDetailsModel) {
        super(id, requestDetailsModel);
    }

    /**
     * Replaces the attachment placeholders and processes the request. If a placeholder is missing, an error is shown.
     *
     * @param target The ajax request target used to process the request
     */
    @Override
    protected void processRequest(final AjaxRequestTarget target) {
        // (re)place attachment placeholders
        try {
            replaceAttachmentPlaceholder();
        } catch (IllegalArgumentException e) {
            error(e.getMessage());
            target.add(getPage());
            return;
        }
        super.processRequest(target);
    }

    /**
     * The method replaces all occurrences of the placeholder of the attachments with the absolute path of them.
     * If no attachments are available, this method has no effect.
     * In case of any attachment were added by the user, the index starts at 0, increases by one per attachment and is
     * represented in base64 notation.
     */
    protected final void replaceAttachmentPlaceholder() {
        final T requestDetails = getModelObject();
        String request = requestDetails.getRequestXml();

        // replace the very first placeholder with the path of the first attached file => starts with 0
        int i = 0;
        if (requestDetails.getAttachmentsDTO().getAttachmentDTOs() != null && !requestDetails.getAttachmentsDTO().getAttachmentDTOs().isEmpty()) {
            for (AttachmentDTO attachment : requestDetails.getAttachmentsDTO().getAttachmentDTOs()) {
                request = replacePlaceholderWithAttachmentData(request, attachment, i++);
            }
        }

        requestDetails.setRequestXml(request);
    }

    private String replacePlaceholderWithAttachmentData(String request, AttachmentDTO attachment, int numberOfPlaceholder) {
        // enforce that placeholder was not manipulated by user before it will be replaced with the actual attachment
        if (!request.contains(PlaceholderHelper.getPlaceholderAsBase64String(numberOfPlaceholder))) {
            throw new IllegalArgumentException(MessageFormat.format("Der Platzhalter \"{0}\" für ein Attachment konnte nicht gefunden werden. Wurde nach dem Anhängen weiterer Dateien der 'Request aktualisiert' oder der Platzhalter durch manuelle Manipulationen am XML verändert? ", PlaceholderHelper.getPlaceholderAsBase64String(Integer.valueOf(numberOfPlaceholder))));
        }

        // replace placeholder with path of attached file
        return StringUtils.replace(request, PlaceholderHelper.getPlaceholderAsBase64String(numberOfPlaceholder), attachment.getAttachmentPath().getPath().toString());
    }
}
