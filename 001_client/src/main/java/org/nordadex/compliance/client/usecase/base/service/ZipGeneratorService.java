package org.nordadex.compliance.client.usecase.base.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.stereotype.Service;
import org.nordadex.api.domain.AttachmentCategory;
import org.nordadex.api.domain.AttachmentDTO;

@Service
public class ZipGeneratorService {

  public List<AttachmentDTO> generateAttachmentGroups(List<AttachmentDTO> attachmentDTOs) throws IOException {
    List<AttachmentDTO> primaryAttachments = new ArrayList<>();
    List<AttachmentDTO> secondaryAttachments = new ArrayList<>();
    List<AttachmentDTO> uncategorizedAttachments = new ArrayList<>();


    for (AttachmentDTO attachmentDTO : attachmentDTOs) {
      if (AttachmentCategory.PRIMARY.equals(attachmentDTO.getAttachmentCategory())) {
        primaryAttachments.add(attachmentDTO);
      } else if (AttachmentCategory.SECONDARY.equals(attachmentDTO.getAttachmentCategory())) {
        secondaryAttachments.add(attachmentDTO);
      } else {
        uncategorizedAttachments.add(attachmentDTO);
      }
    }

    List<AttachmentDTO> resultAttachmentList = new ArrayList<>();

    if (!uncategorizedAttachments.isEmpty()) {
      resultAttachmentList.add(generateZipAttachment(uncategorizedAttachments, "uncategorized", AttachmentCategory.NO_CATEGORY));
    }
    if (!primaryAttachments.isEmpty()) {
      resultAttachmentList.add(generateZipAttachment(primaryAttachments, "primary", AttachmentCategory.PRIMARY));
    }
    if (!secondaryAttachments.isEmpty()) {
      resultAttachmentList.add(generateZipAttachment(secondaryAttachments, "secondary", AttachmentCategory.SECONDARY));
    }

    return resultAttachmentList;
  }

  public AttachmentDTO generateZipAttachment (List<AttachmentDTO> attachments, String fileName, AttachmentCategory attachmentCategory) throws IOException {

    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    try(ZipOutputStream zipOut = new ZipOutputStream(byteOut)) {

      zipAttachments(zipOut, attachments);

    }

    AttachmentDTO attachment = new AttachmentDTO();

    String fileExtension = ".zip";
    attachment.setFilename(fileName + fileExtension);

    attachment.setAttachmentID(UUID.randomUUID().toString());

    attachment.setAttachmentCategory(attachmentCategory);
    attachment.setSizeInBytes(BigInteger.valueOf(byteOut.size()));

    attachment.setAttachment(byteOut.toByteArray());

    return attachment;
  }


  private void zipAttachments (ZipOutputStream zipOut, List<AttachmentDTO> attachments) throws IOException {
    for (AttachmentDTO attachment : attachments) {
      ZipEntry zipEntry = new ZipEntry(attachment.getFilename());
      zipOut.putNextEntry(zipEntry);
      zipOut.write(attachment.getAttachment());
      zipOut.closeEntry();
    }
  }

}
