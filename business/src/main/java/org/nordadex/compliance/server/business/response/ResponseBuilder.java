/*
 * Builds a ResponseDTO from a SOAP response object and moves attachment content between that
 * object and AttachmentHolderService. createResponseDTO first copies held streams into the
 * document or credential data fields, then serializes the object to SOAP XML with those
 * attachments in place, and then puts the content back into the holder and clears the fields. Only
 * MsgGetDocumentResponse and MsgGetMessagesResponse are handled; any other response is serialized
 * unchanged. getAttachmentIdsInResponse lists the ids a response refers to, so callers can fetch
 * the matching streams.
 */
package org.nordadex.compliance.server.business.response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.nordadex._interface.xsd._4.Attachment;
import org.nordadex.compliance.server.business.response.ResponseObjectBuilder.InputStreamDataSource;
import org.nordadex.compliance.server.business.transformation.MessageTransformer;
import org.nordadex.datatypes.xsd._4.mtom.AttachmentMIMEType;
import org.nordadex.xsd.client_interface.service._4.AbstractResponse;
import org.nordadex.xsd.client_interface.service._4.MsgGetDocumentResponse;
import org.nordadex.xsd.client_interface.service._4.MsgGetMessagesResponse;

/**
 * Kümmert sich um die Erstellung eines DTOs, weiterhin um die Behandlung der Anhänge der Response
 */
@Service
public class ResponseBuilder {

    /**
     * Set through the autowired setter below, so it stays null if this class is built outside
     * Spring without calling that setter.
     */
    private AttachmentHolderService attachmentHolderService;

    public ResponseDTO createResponseDTO(AbstractResponse responseParameterObject){
        ResponseDTO responseDTO = new ResponseDTO();
        responseDTO.setResponseObject(responseParameterObject);
        // Must run before serialization so the XML includes the attachment data; the object passed
        // in is changed in place.
        handleAttachments(responseParameterObject);
        responseDTO.setResponse(MessageTransformer.getSoapXmlFromObject(responseParameterObject));
        // Runs after serialization so the object kept in the DTO holds no binary data; the content
        // goes back into the holder under the same id.
        cleanUpAndStoreAttachments(responseParameterObject);
        return responseDTO;
    }

    private void handleAttachments(AbstractResponse responseParameterObject){
        if (responseParameterObject instanceof MsgGetDocumentResponse){
            Attachment document = ((MsgGetDocumentResponse) responseParameterObject).getDocument();
            // A missing document or an empty attachment id leaves the response untouched.
            if (document != null && StringUtils.isNotEmpty(document.getAttachmentID())){
                InputStream attachmentInputStream = attachmentHolderService.getAttachmentInputStream(document.getAttachmentID());
                // If the holder has no stream for this id, any attachment data already on the
                // document stays as it is.
                if (attachmentInputStream != null){
                    AttachmentMIMEType attachmentMIMEType = getAttachmentMIMEType(attachmentInputStream);
                    ((MsgGetDocumentResponse) responseParameterObject).getDocument().setAttachmentData(attachmentMIMEType);
                }
            }
        } else if (responseParameterObject instanceof MsgGetMessagesResponse){
            MsgGetMessagesResponse getMessagesResponse = (MsgGetMessagesResponse) responseParameterObject;
            getMessagesResponse.getMessageBundles().forEach(messageBundle -> {
                if(messageBundle.getMessage() != null && messageBundle.getMessage().getMessageHeader() != null
                        && messageBundle.getMessage().getMessageHeader().getCredentialItems() != null){
                    messageBundle.getMessage().getMessageHeader().getCredentialItems().forEach(credentialItem -> {
                        // Credential items use their credential id as the holder key; items
                        // without a held stream keep their current data.
                        InputStream inputStream = attachmentHolderService.getAttachmentInputStream(credentialItem.getCredentialID());
                        if(inputStream != null) {
                            AttachmentMIMEType attachmentMIMEType = getAttachmentMIMEType(inputStream);
                            credentialItem.setCredentialData(attachmentMIMEType);
                        }
                    });
                }
            });

        }
    }

    /**
     * Reads the whole source stream into a byte array and wraps a fresh in-memory stream in a
     * DataHandler, so the attachment no longer depends on the source stream; the source is read to
     * its end but not closed here.
     */
    private AttachmentMIMEType getAttachmentMIMEType(InputStream attachmentInputStream){
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            IOUtils.copy(attachmentInputStream, byteArrayOutputStream);
            InputStream documentDataInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            DataHandler dataHandler = new DataHandler(new InputStreamDataSource(documentDataInputStream));
            AttachmentMIMEType attachmentMIMEType = new AttachmentMIMEType();
            attachmentMIMEType.setAttachmentMTOM(dataHandler);
            return attachmentMIMEType;
        } catch(IOException e){
            // An IOException while copying becomes the unchecked CouldNotStoreAttachmentException.
            throw new CouldNotStoreAttachmentException("Bei der Uebertragung eines Anhangs zu einem DataHandler ist ein Fehler aufgetreten", e);
        }
    }

    /**
     * Public, so callers can also strip a response object outside createResponseDTO; other
     * response types are ignored.
     */
    public void cleanUpAndStoreAttachments(AbstractResponse responseParameterObject) {
        if (responseParameterObject instanceof MsgGetDocumentResponse) {
            handleMsgGetDocumentResponseStorage((MsgGetDocumentResponse) responseParameterObject);
        } else if(responseParameterObject instanceof MsgGetMessagesResponse){
            handleMsgGetMessagesResponseStorage((MsgGetMessagesResponse) responseParameterObject);
        }
    }

    private void handleMsgGetDocumentResponseStorage(MsgGetDocumentResponse msgGetDocumentResponse){
        if (msgGetDocumentResponse.getDocument() != null && msgGetDocumentResponse.getDocument().getAttachmentData() != null) {
            AttachmentMIMEType attachmentData = msgGetDocumentResponse.getDocument().getAttachmentData();
            // The stream comes from the DataHandler set on the document, such as the in-memory
            // copy made by getAttachmentMIMEType, and is stored under the document's attachment
            // id.
            try (InputStream inputStream = attachmentData.getAttachmentMTOM().getInputStream()) {
                attachmentHolderService.addAttachment(new TempAttachmentDTO(msgGetDocumentResponse.getDocument().getAttachmentID(), inputStream));
            } catch (IOException e) {
                throw new CouldNotStoreAttachmentException("Bei der Uebertragung eines Anhangs zu einem DataHandler ist ein Fehler aufgetreten", e);
            }
            // Cleared only when attachment data was present; a document without it keeps its
            // fields.
            msgGetDocumentResponse.getDocument().setAttachmentData(null);
        }
    }

    private void handleMsgGetMessagesResponseStorage(MsgGetMessagesResponse msgGetMessagesResponse){
        msgGetMessagesResponse.getMessageBundles().forEach(messageBundle -> {
            if(messageBundle.getMessage() != null && messageBundle.getMessage().getMessageHeader() != null
                    && messageBundle.getMessage().getMessageHeader().getCredentialItems() != null){
                messageBundle.getMessage().getMessageHeader().getCredentialItems().forEach(credentialItem -> {
                    // Only items whose credential data carries an MTOM handler are stored in the
                    // holder.
                    if (credentialItem.getCredentialData() != null && credentialItem.getCredentialData().getAttachmentMTOM() != null) {
                        try {
                            attachmentHolderService.addAttachment(new TempAttachmentDTO(credentialItem.getCredentialID()
                                    , credentialItem.getCredentialData().getAttachmentMTOM().getInputStream()));
                        } catch (IOException e) {
                            throw new CouldNotStoreAttachmentException("Bei der Uebertragung eines Anhangs zu einem DataHandler ist ein Fehler aufgetreten", e);
                        }
                    }
                    // Runs for every credential item, so data without an MTOM handler is dropped
                    // too rather than stored.
                    credentialItem.setCredentialData(null);
                });
            }
        });

    }

    /**
     * Returns ids in response order; a null response or any other type gives an empty list.
     */
    public List<String> getAttachmentIdsInResponse(AbstractResponse responseParameterObject){
        List<String> attachmentIds = new ArrayList<>();
        if(responseParameterObject instanceof MsgGetDocumentResponse){
            MsgGetDocumentResponse msgGetDocumentResponse = (MsgGetDocumentResponse) responseParameterObject;
            if(msgGetDocumentResponse.getDocument() != null) {
                // Added without a null or empty check, so the list can hold such ids; callers look
                // each one up in the holder.
                attachmentIds.add(msgGetDocumentResponse.getDocument().getAttachmentID());
            }
        } else if(responseParameterObject instanceof MsgGetMessagesResponse){
            MsgGetMessagesResponse getMessagesResponse = (MsgGetMessagesResponse) responseParameterObject;
            getMessagesResponse.getMessageBundles().forEach(messageBundle -> {
                if(messageBundle.getMessage() != null && messageBundle.getMessage().getMessageHeader() != null
                        && messageBundle.getMessage().getMessageHeader().getCredentialItems() != null){
                    messageBundle.getMessage().getMessageHeader().getCredentialItems().forEach(credentialItem -> {
                        // Every credential id is listed whether or not a stream is held for it.
                        attachmentIds.add(credentialItem.getCredentialID());
                    });
                }
            });
        }
        return attachmentIds;
    }

    @Autowired
    public void setAttachmentHolderService(AttachmentHolderService attachmentHolderService) {
        this.attachmentHolderService = attachmentHolderService;
    }
}
