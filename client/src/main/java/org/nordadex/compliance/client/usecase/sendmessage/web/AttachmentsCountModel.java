/*
 * Read-only model giving the number of uncrypted attachments in the wrapped AttachmentsDTO,
 * counted afresh on each getObject call so it follows list changes.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.nordadex.api.domain.request.AttachmentsDTO;

public class AttachmentsCountModel extends AbstractReadOnlyModel<Integer> {
    
    private IModel<AttachmentsDTO> attachmentListModel;
    
    public AttachmentsCountModel(final IModel<AttachmentsDTO> attachmentListModel) {
        this.attachmentListModel = attachmentListModel;
    }
    
    @Override
    public Integer getObject() {
        return attachmentListModel.getObject().getUncryptedAttachmentDTOs().size();
    }
    
}
