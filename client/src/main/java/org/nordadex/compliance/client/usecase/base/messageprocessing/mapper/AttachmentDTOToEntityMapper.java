/*
 * Copies an AttachmentDTO onto a given Attachment entity, taking the binary content either from
 * the bytes held in the DTO or, when the DTO names a file path, from that file on disk, and
 * converting it to a LOB through ByteArrayToLobMapper. The class-level @Transactional makes map
 * run inside a Spring transaction, joining one already in progress.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.mapper;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.apache.wicket.util.file.Files;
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
        // The target is modified in place and also returned. When getAttachmentPath is null the
        // inline bytes are used; otherwise the whole file is read into memory and any IOException
        // is rethrown unchecked with the cause kept.
        targetObject.setId(sourceObject.getId());
        targetObject.setAttachmentID(sourceObject.getAttachmentID());
        targetObject.setDescription(sourceObject.getDescription());
        targetObject.setFilename(sourceObject.getFilename());
        targetObject.setMessageDirection(sourceObject.getMessageDirection());
        if (sourceObject.getAttachmentPath() == null) {
            targetObject.setAttachmentData(byteArrayToLobMapper.map(sourceObject.getAttachment()));
            return targetObject;
        }

        File attachmentData = new File(sourceObject.getAttachmentPath().getPath().toString());
        try {
            targetObject.setAttachmentData(byteArrayToLobMapper.map(Files.readBytes(attachmentData)));
        } catch (IOException e) {
            throw new RuntimeException("Error reading file while Attachment-mapping.", e);
        }

        return targetObject;
    }
}
