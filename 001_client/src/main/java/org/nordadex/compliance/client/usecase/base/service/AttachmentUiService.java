package org.nordadex.compliance.client.usecase.base.service;

import java.math.BigInteger;
import java.util.UUID;

import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.springframework.stereotype.Service;
import org.nordadex.api.domain.AttachmentDTO;

@Service
public class AttachmentUiService {


  public AttachmentDTO processUploadedFile(FileUpload uploadedFile, String description) {
    AttachmentDTO attachment = new AttachmentDTO();
    attachment.setDescription(description);
    attachment.setFilename(uploadedFile.getClientFileName());
    attachment.setSizeInBytes(BigInteger.valueOf(uploadedFile.getSize()));

    attachment.setAttachmentID(UUID.randomUUID().toString());

    attachment.setAttachment(uploadedFile.getBytes());

    return attachment;

  }

}
