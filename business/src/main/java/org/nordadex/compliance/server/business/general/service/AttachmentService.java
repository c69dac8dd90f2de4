package org.nordadex.compliance.server.business.general.service;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.nordadex.compliance.server.business.response.AttachmentHolderService;
import org.nordadex.compliance.server.business.response.TempAttachmentDTO;
import org.nordadex.compliance.server.persistence.entity.Response;
import org.nordadex.compliance.server.persistence.entity.StoredAttachment;
import org.nordadex.compliance.server.persistence.repository.StoredAttachmentRepository;

@Service
@Transactional
public class AttachmentService {

	/**
	 * Field name given to every FileItem this service creates.
	 */
	public static final String FILE_ITEM = "UPLOAD_FILE";

	/**
	 * Copy buffer size in bytes for stream-based attachments.
	 */
	public static final Integer BUFFER_SIZE = 8192;

	@Autowired
	private StoredAttachmentRepository storedAttachmentRepository;

	@Autowired
	private AttachmentHolderService attachmentHolderService;

	public void save(StoredAttachment attachment, Response response) {
        attachment.setResponse(response);
        storedAttachmentRepository.save(attachment);
    }

	public StoredAttachment getAttachment(String id) {
        return storedAttachmentRepository.findById(id);
    }

	/**
	 * speichert ein Attachment, das in DB liegt im Temp Verzeichnis und gibt ein FileItem zurück
	 * @param attachment
	 * @return - ein FileItem nimmt 1:1 die Datei entgegen,
	 * die in Datenbank steht und speichert sie ins Temp Verzeichnis
	 * @throws AttachmentExeption - wenn irgendwelche Fehler mit Dateilesen/schreiben auftreten
	 */
	public FileItem storeAttachmentsAndGetFileItemFromDB(StoredAttachment attachment) {
        try {
            final File tmpDir = FileUtils.getTempDirectory();

            // The size threshold equals the data length; the file name is the attachment id, not
            // the original name.
            DiskFileItem fileItem = new DiskFileItem(FILE_ITEM, "application/octet-stream", false, attachment.getId(),
                    attachment.getAttachmentData().length, tmpDir);
            final OutputStream os = fileItem.getOutputStream();
            os.write(attachment.getAttachmentData());
            os.flush();
            // The stream is closed here, so a write or close error surfaces as AttachmentExeption.
            os.close();
            return fileItem;
        } catch (IOException e) {
            throw new AttachmentExeption("Das Attachment konnte nicht gespeichert werden", e);
        }
    }

	/**
	 * speichert das in TempAttachmentDTO liegende Attachment im Temp Verzeichnis und
	 * gibt ein FileItem zurück
	 * @param attachment
	 * @return - ein FileItem nimmt 1:1 die Datei entgegen, speichert eine Datei ins Temp Verzeichnis
	 * @throws AttachmentExeption - wenn irgendwelche Fehler mit Dateilesen/schreiben auftreten
	 */
	public FileItem storeAttachmentsAndGetFileItem(TempAttachmentDTO attachment) {
        try {
            final File tmpDir = FileUtils.getTempDirectory();

            DiskFileItem fileItem = new DiskFileItem(FILE_ITEM, "application/octet-stream", false,
                    attachment.getId(), attachment.getInputStream().available(), tmpDir);
            final OutputStream os = fileItem.getOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesread = 0;
            // getInputStream() is called on every pass; the copy is complete only if it returns
            // the same stream each time.
            while ((bytesread = attachment.getInputStream().read(buffer)) != -1) {
                os.write(buffer, 0, bytesread);
            }
            // Close errors are swallowed here; read and write errors still raise
            // AttachmentExeption.
            IOUtils.closeQuietly(os);
            return fileItem;
        } catch (IOException e) {
            throw new AttachmentExeption("Das Attachment konnte nicht gespeichert werden", e);
        }
    }

	/**
	 * liest das Attachment aus der Datenbank aus,
	 * speichert es im Temp Verzeichnis und gibt ein FileItem zurück
	 * @param id - Attachment ID
	 * @return FileItem
	 * @throws AttachmentExeption - wenn ein Attachment in der DB nicht gefunden wird
	 */
	public FileItem storeAttachmentsAndGetFileItemFromDB(String id) throws AttachmentExeption {
        final StoredAttachment storedAttachment = getAttachment(id);
        // An unknown id raises AttachmentExeption instead of returning null.
        if (storedAttachment == null) {
            throw new AttachmentExeption("Das Attachment " + id + " wurde nicht in der Datenbank gefunden");
        }
        return storeAttachmentsAndGetFileItemFromDB(storedAttachment);
    }

	public void removeAttachment(String id) {
        // The id is always removed from the holder; the database delete runs only for stored ids,
        // so holder-only ids need no database row.
        attachmentHolderService.remove(id);
        if (storedAttachmentRepository.exists(id)) {
            storedAttachmentRepository.delete(id);
        }
    }
}
