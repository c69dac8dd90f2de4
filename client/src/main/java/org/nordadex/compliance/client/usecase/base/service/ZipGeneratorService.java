package org.nordadex.compliance.client.usecase.base.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Service;
import org.nordadex.api.PathDTO;
import org.nordadex.api.domain.AttachmentCategory;
import org.nordadex.api.domain.AttachmentDTO;

/**
 * Zips attachments. An attachment carries its content either as bytes (browser upload) or as a path
 * (local file chooser); whichever is set is read, and a zip is returned the way its inputs came.
 */
@Service
public class ZipGeneratorService {

    /**
     * Create zip-files for uncategorized, primary and secondary attachments.
     *
     * @param attachmentDTOs Attachments to be grouped by their category.
     * @return Zip files are added to list and returned.
     */
    public List<AttachmentDTO> generateAttachmentGroups(List<AttachmentDTO> attachmentDTOs) throws IOException {
        List<AttachmentDTO> primaryAttachments = new ArrayList<>();
        List<AttachmentDTO> secondaryAttachments = new ArrayList<>();
        List<AttachmentDTO> uncategorizedAttachments = new ArrayList<>();

        // differentiate between primary, secondary and uncategorized attachments
        for (AttachmentDTO attachmentDTO : attachmentDTOs) {
            // equals is called on the constant, so an attachment with a null category does not
            // throw and falls into the uncategorized group.
            if (AttachmentCategory.PRIMARY.equals(attachmentDTO.getAttachmentCategory())) {
                primaryAttachments.add(attachmentDTO);
            } else if (AttachmentCategory.SECONDARY.equals(attachmentDTO.getAttachmentCategory())) {
                secondaryAttachments.add(attachmentDTO);
            } else {
                uncategorizedAttachments.add(attachmentDTO);
            }
        }

        // Result order is uncategorized, primary, secondary. A group with no members yields no
        // zip, so an empty input list returns an empty list.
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

    /**
     * Create zip-file from list of attachments and return it.
     *
     * @param attachments        Attachments to be zipped.
     * @param fileName           Filename for the resulting zip-file.
     * @param attachmentCategory Category of the resulting attachment.
     * @return newly created zip-file
     */
    public AttachmentDTO generateZipAttachment (List<AttachmentDTO> attachments, String fileName, AttachmentCategory attachmentCategory) throws IOException {

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // The whole archive is built in memory. Closing zipOut at the end of this block writes the
        // zip's closing structures, so byteOut is only complete after the block. Reading it inside
        // the block would give a truncated archive and a wrong size.
        try(ZipOutputStream zipOut = new ZipOutputStream(byteOut)) {

            zipAttachments(zipOut, attachments);

        }

        AttachmentDTO attachment = new AttachmentDTO();

        String fileExtension = ".zip";
        attachment.setFilename(fileName + fileExtension);

        attachment.setAttachmentID(UUID.randomUUID().toString());

        attachment.setAttachmentCategory(attachmentCategory);
        // The size is that of the finished zip, not the sum of the inputs.
        attachment.setSizeInBytes(BigInteger.valueOf(byteOut.size()));

        // The output takes the bytes form only when no input has a path. A single path-based input
        // makes the whole zip go to a temporary file.
        if (attachments.stream().noneMatch(a -> a.getAttachmentPath() != null)) {
            attachment.setAttachment(byteOut.toByteArray());
            return attachment;
        }

        // create temporary file
        File tempFile = File.createTempFile(fileName, fileExtension);
        // createTempFile needs a prefix of at least three characters, so fileName must have three
        // or more ("primary", "secondary" and "uncategorized" do). The file is kept until the JVM
        // exits.
        tempFile.deleteOnExit();

        // set created temp file as attachment PathDTO
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            fos.write(byteOut.toByteArray());
            // The path is set only after the write has finished without error.
            attachment.setAttachmentPath(new PathDTO(tempFile.toPath()));
        }

        return attachment;
    }


    /**
     * Opens the content of an attachment, whichever is set: the file at its path, else its bytes.
     *
     * @param attachment the attachment
     * @return a stream of its content; the caller closes it
     */
    public InputStream openContent(AttachmentDTO attachment) throws IOException {
        if (attachment.getAttachmentPath() != null) {
            // The path wins when both are set. With neither set, a null byte array reaches
            // ByteArrayInputStream.
            return new FileInputStream(attachment.getAttachmentPath().getPath().toString());
        }
        return new ByteArrayInputStream(attachment.getAttachment());
    }

    /**
     * Collect attachment contents and add them to a zip-file.
     *
     * @param zipOut      Zip-file to be added to.
     * @param attachments Attachments to be added to zip-file.
     */
    private void zipAttachments (ZipOutputStream zipOut, List<AttachmentDTO> attachments) throws IOException {
        for (AttachmentDTO attachment : attachments) {
            // Entries are named by filename alone. ZipOutputStream rejects a second entry with the
            // same name, so two attachments in one group with equal filenames fail with a
            // ZipException.
            ZipEntry zipEntry = new ZipEntry(attachment.getFilename());
            zipOut.putNextEntry(zipEntry);
            if (attachment.getAttachmentPath() == null) {
                zipOut.write(attachment.getAttachment());
            } else {
                try (InputStream is = new FileInputStream(attachment.getAttachmentPath().getPath().toString())) {
                    // The whole file is read into memory before it is written to the entry.
                    zipOut.write(IOUtils.toByteArray(is));
                }
            }
            zipOut.closeEntry();
        }
    }

}
