package org.nordadex.compliance.client.usecase.sendmessage.web;

import java.text.MessageFormat;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.IModel;
import org.nordadex.api.PlaceholderHelper;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.MessageProcessingPanel;

/**
 * class to encapsulate a panel that handles the request-response communication
 * with the nordadex webservice. It is a specific implementaion of
 * {@link MessageProcessingPanel} that also handles an attachment-upload
 * Extends {@link MessageProcessingPanel} in order to replace the place holders of attachments if necessary.
 * In case of an error an error message is generated and displayed within the feedback panel.
 * @see MessageProcessingPanel
 *
 * @param <T>
 */

public class SendMessageMessageProcessingPanel<T extends RequestDetailsDTO> extends MessageProcessingPanel<T>
{

    /**
     * Constructor.
     *
     * @param id
     *          this component's name
     * @param requestDetailsModel
     *
     */
    public SendMessageMessageProcessingPanel(String id, IModel<T> requestDetailsModel)
    {
        super(id, requestDetailsModel);

    }

    /**
     * replaces the byte-placeholder {@link org.nordadex.api.PlaceholderHelper INordadexPlaceholderConstants.DEFAULT_PLACEHOLDER}
     * with the respective byte-representation of the Attachements {@link AttachmentDTO#getAttachment()}.
     * After this the rewuest is sent to the webservice.
     *
     * @param target
     */
    @Override
    protected void processRequest(AjaxRequestTarget target)
    {
        // (re)place attachment placeholders
        try{
            // Placeholders must be resolved before the superclass sends the request, so the
            // transmitted XML carries attachment references instead of placeholders.
            replaceAttachmentPlaceholder();
        } catch (IllegalArgumentException e){
            // A missing placeholder aborts sending. The message goes to the feedback panel and the
            // whole page is re-rendered so it shows up.
            error(e.getMessage());
            target.add(getPage());
            return;
        }

        super.processRequest(target);
    }

    /**
     * replaces the byte-placeholder {@link org.nordadex.api.PlaceholderHelper INordadexPlaceholderConstants.DEFAULT_PLACEHOLDER}
     * with the respective byte-representation of the Attachements {@link AttachmentDTO#getAttachment()}.
     * The method replaces all occurrences of the placeholder of the attachments with the absolute path of them.
     * If no attachments are available, this method has no effect.
     * In case of any attachment were added by the user, the index starts at 0, increases by one per attachment and is
     * represented in base64 notation.
     */
    protected final void replaceAttachmentPlaceholder(){
        T requestDetails = getModelObject();
        String request = requestDetails.getRequestXml();
        // replace the very first placeholder with the path of the first attached file => starts with 0
        int i = 0;
        // A null or empty attachment list leaves the XML as it was, but it is still written back
        // below.
        if(requestDetails.getAttachmentsDTO().getAttachmentDTOs() != null && !requestDetails.getAttachmentsDTO().getAttachmentDTOs().isEmpty()){
            for (AttachmentDTO attachment : requestDetails.getAttachmentsDTO().getAttachmentDTOs()) {
                // The index grows by one per attachment in list order, so attachment k must match
                // placeholder k. The first missing placeholder throws and stops the loop.
                request = replacePlaceholderWithAttachmentData(request, attachment, i++);
            }
        }
        requestDetails.setRequestXml(request);
    }

    /**
     * Replaces placeholder with unique id in order to ensure unique placeholder if multiple resources are to be
     * inserted into request. Otherwise if two exactly identical attachments would be uploaded first replaced placeholder
     * of identical attachment-resource would be replaced matching the other attachment.
     * @param request request containing all placehodlers for attachments
     * @param attachment attachment to be inserted into request not just its placeholder
     * @param numberOfPlaceholder the id of the placeholder to be replaced.
     * @return the request with the placeholder replaced by the attachment data
     *
     * @throws IllegalArgumentException if request does not contain placeholder
     */
    private String replacePlaceholderWithAttachmentData(String request, AttachmentDTO attachment, int numberOfPlaceholder)
    {
        // enforce that placeholder was not manipulated by user before it will be replaced with the actual attachment
        if(!request.contains(PlaceholderHelper.getPlaceholderAsBase64String(numberOfPlaceholder)))
                throw new IllegalArgumentException(MessageFormat.format(
                "Der Platzhalter \"{0}\" für ein Attachment konnte nicht gefunden werden. "
                + "Wurde nach dem Anhängen weiterer Dateien der \'Request aktualisiert\' oder der Platzhalter durch manuelle Manipulationen am XML verändert? ",
                PlaceholderHelper.getPlaceholderAsBase64String(numberOfPlaceholder)));


        // A path takes precedence over the byte content. Encrypted attachments therefore need one
        // of the two cleared, or the other is never used.
        if (attachment.getAttachmentPath() != null) {
            // replace placeholder with path of attached file
            return StringUtils.replace(request, PlaceholderHelper.getPlaceholderAsBase64String(numberOfPlaceholder), attachment.getAttachmentPath().getPath().toString());
        }
        // This inserts the Arrays.toString form; for example, bytes {1, 2} become "[1, 2]", and a
        // null array becomes "null". StringUtils.replace substitutes every occurrence.
        return StringUtils.replace(request, PlaceholderHelper.getPlaceholderAsBase64String(numberOfPlaceholder),
                Arrays.toString(attachment.getAttachment()));

    }


}
