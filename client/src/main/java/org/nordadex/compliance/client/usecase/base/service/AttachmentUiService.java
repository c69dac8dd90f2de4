package org.nordadex.compliance.client.usecase.base.service;

import java.math.BigInteger;
import java.util.UUID;

import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.springframework.stereotype.Service;
import org.nordadex.api.PathDTO;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.compliance.client.usecase.sendmessage.domain.AttachmentUploadDTO;

/**
 * Builds attachment DTOs from the three input kinds. Every call draws a new random attachment ID,
 * so the same file processed twice gives two separate attachments.
 */
@Service
public class AttachmentUiService {


    /**
     * Create a new attachment from a file uploaded by the browser; it carries the bytes.
     *
     * @param uploadedFile the uploaded file, or null
     * @param description description of the attachment
     * @return AttachmentDTO, or null if nothing was uploaded
     */
    public AttachmentDTO processUploadedFile(FileUpload uploadedFile, String description) {
        if (uploadedFile == null) {
            return null;
        }
        AttachmentDTO attachment = new AttachmentDTO();
        attachment.setDescription(description);
        attachment.setFilename(uploadedFile.getClientFileName());
        attachment.setSizeInBytes(BigInteger.valueOf(uploadedFile.getSize()));

        attachment.setAttachmentID(UUID.randomUUID().toString());

        // Only the bytes are set here and the attachment path stays null, so ZipGeneratorService
        // reads this content from memory.
        attachment.setAttachment(uploadedFile.getBytes());

        return attachment;

    }

    /**
     * Create a new attachment from a file that was uploaded.
     *
     * @param uploadedFile AttachmentUploadDTO to process
     * @return AttachmentDTO, or null if the upload has no file path
     */
    public AttachmentDTO processUploadedFile(AttachmentUploadDTO uploadedFile) {
        // uploadedFile must not be null. Only a missing file path gives the null result.
        PathDTO filePath = uploadedFile.getFilePath();
        if (filePath == null) {
            return null;
        }
        AttachmentDTO attachment = new AttachmentDTO();
        attachment.setDescription(uploadedFile.getDescription());
        attachment.setFilename(filePath.getFilename());
        attachment.setSizeInBytes(uploadedFile.getFileSize());
        attachment.setAttachmentID(UUID.randomUUID().toString());
        // Here the content stays on disk. Only the path is carried and no bytes are set, so
        // readers open the file through this path.
        attachment.setAttachmentPath(new PathDTO(filePath.getPath()));
        return attachment;
    }

    /**
     * Create an attachment referencing an encryption certificate.
     *
     * @param encryptionCertificatePath Path to the certificate
     * @return AttachmentDTO
     */
    public AttachmentDTO processEncryptionCert(PathDTO encryptionCertificatePath) {
        // encryptionCertificatePath must not be null. No description or size is set, and only the
        // encryption certificate path is filled, not the attachment path or bytes.
        AttachmentDTO attachment = new AttachmentDTO();
        attachment.setFilename(encryptionCertificatePath.getFilename());
        attachment.setAttachmentID(UUID.randomUUID().toString());
        attachment.setEncryptionCertificatePath(new PathDTO(encryptionCertificatePath.getPath()));
        return attachment;
    }
}
