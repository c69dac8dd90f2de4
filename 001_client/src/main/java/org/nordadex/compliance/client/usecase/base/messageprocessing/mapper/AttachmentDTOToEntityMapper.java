package org.nordadex.compliance.client.usecase.base.messageprocessing.mapper;

import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.compliance.client.persistence.base.ByteArrayToLobMapper;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;

@Component
@Transactional
public class AttachmentDTOToEntityMapper {

    private ByteArrayToLobMapper byteArrayToLobMapper;

    @Inject
    public AttachmentDTOToEntityMapper(ByteArrayToLobMapper byteArrayToLobMapper) {
        this.byteArrayToLobMapper = byteArrayToLobMapper;
    }

    // todo: target object usage needs to be revised
    public Attachment map(AttachmentDTO sourceObject, Attachment targetObject) {
        targetObject.setId(sourceObject.getId());
        targetObject.setAttachmentID(sourceObject.getAttachmentID());
        targetObject.setDescription(sourceObject.getDescription());
        targetObject.setFilename(sourceObject.getFilename());
        targetObject.setMessageDirection(sourceObject.getMessageDirection());
        targetObject.setAttachmentData(byteArrayToLobMapper.map(sourceObject.getAttachment()));
        return targetObject;
    }
}
