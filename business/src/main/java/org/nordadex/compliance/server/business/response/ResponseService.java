/*
 * Reads default responses through the testing-configuration and response repositories and turns
 * the entities into ResponseDTOs with ResponseToDtoMapper. updateResponseAndSaveAttachments goes
 * the other way: it loads the existing entity, copies the DTO onto it and saves it. It then gets
 * the attachment ids named in the DTO's response object from ResponseBuilder, fetches the matching
 * streams from AttachmentHolderService and saves each one through AttachmentService against the
 * saved entity. With @Transactional on the class, each public method runs inside a Spring
 * transaction.
 */
package org.nordadex.compliance.server.business.response;

import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.nordadex.compliance.server.business.general.service.AttachmentExeption;
import org.nordadex.compliance.server.business.general.service.AttachmentService;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.domain.ResponseId;
import org.nordadex.compliance.server.domain.TestingConfigurationId;
import org.nordadex.compliance.server.domain.UiOperationType;
import org.nordadex.compliance.server.persistence.entity.Response;
import org.nordadex.compliance.server.persistence.entity.StoredAttachment;
import org.nordadex.compliance.server.persistence.repository.ResponseRepository;
import org.nordadex.compliance.server.persistence.repository.TestingConfigurationRepository;
import org.nordadex.compliance.server.validation.ArgCheck;

/**
 * Bietet die benötigte Funktionalität für die Antwortnachrichten
 */
@Service
@Transactional
public class ResponseService {

    private TestingConfigurationRepository testingConfigurationRepository;
    private ResponseRepository responseRepository;
    private ResponseToDtoMapper responseToDtoMapper;
    private ResponseToEntityMapper responseToEntityMapper;
    private AttachmentService attachmentService;
    private AttachmentHolderService attachmentHolderService;
    private ResponseBuilder responseBuilder;

    @Autowired
    public ResponseService(TestingConfigurationRepository testingConfigurationRepository, ResponseRepository responseRepository,
                           ResponseToDtoMapper responseToDtoMapper, ResponseToEntityMapper responseToEntityMapper, AttachmentService attachmentService,
                           AttachmentHolderService attachmentHolder, ResponseBuilder responseBuilder) {
        this.testingConfigurationRepository = testingConfigurationRepository;
        this.responseRepository = responseRepository;
        this.responseToDtoMapper = responseToDtoMapper;
        this.responseToEntityMapper = responseToEntityMapper;
        this.attachmentService = attachmentService;
        this.attachmentHolderService = attachmentHolder;
        this.responseBuilder = responseBuilder;
    }

    /**
     * liefert die Text-Repräsentation der aktuellen Default-Antwortnachricht eines bestimmten Nachrichtentyps.
     *
     * @param operationType Nachrichtentyp
     * @return Text-Repräsentation der Antwortnachricht
     */
    public String getResponseText(OperationType operationType) {
        // Fails fast on a null type before the repository query runs; the text comes straight from
        // the repository without mapping.
        ArgCheck.notNull(operationType, "operationType");
        return testingConfigurationRepository.findActiveDefaultResponseTextByOperationType(operationType);
    }

    /**
     * liefert die aktuelle Default-Antwortnachricht eines bestimmten Nachrichtentyps.
     *
     * @param operationType Nachrichtentyp
     * @return Antwortnachricht; null, wenn Nachrichtentyp nicht gefunden wurde
     */
    public ResponseDTO getResponse(OperationType operationType) {
        ArgCheck.notNull(operationType, "operationType");
        Response response = testingConfigurationRepository.findActiveDefaultResponseByOperationType(operationType);
        return responseToDtoMapper.map(response);
    }

    /**
     * liefert die Response mit der übergebenen ResponseId-ID.
     *
     * @param responseId id einer Response
     * @return Response; null, wenn die ResponseId nicht gefunden wurde
     */
    public ResponseDTO find(ResponseId responseId) {
        ArgCheck.notNull(responseId, "responseId");
        // Looks up by the raw value wrapped in the ResponseId.
        Response response = responseRepository.findOne(responseId.getValue());
        return responseToDtoMapper.map(response);
    }

    /**
     * liefert die Default-Response einer TestingConfiguration.
     *
     * @param testingConfigurationId id der TestingConfiguration
     * @return Response; null, wenn keine gefunden wurde
     */
    public ResponseDTO findDefaultResponse(TestingConfigurationId testingConfigurationId) {
        ArgCheck.notNull(testingConfigurationId, "testingConfigurationId");
        // The testing configuration's raw id selects its default response, which is mapped without
        // further checks.
        return responseToDtoMapper.map(testingConfigurationRepository.findDefaultResponse(testingConfigurationId.getValue()));
    }


    /**
     * Speichert die Response und die zugehörigen Anhänge
     * @param responseDTO zu speichernde Response
     * @param operationType Nachrichtentyp
     */
    public void updateResponseAndSaveAttachments(ResponseDTO responseDTO, UiOperationType operationType) {
        // Only existing responses are updated; a DTO without an id cannot be saved, and the call
        // stops before any repository access.
        if(responseDTO.getId() == null){
            throw new IllegalArgumentException("Das Response konnte nicht gespeichert werden.");
        }
        Response response = responseRepository.findOne(responseDTO.getId().getValue());
        // An id with no stored entity is rejected too, so this method never creates a new
        // response.
        if(response == null){
            throw new IllegalArgumentException("Das Response mit der Id " + responseDTO.getId().getValue() + " existiert nicht");
        }
        // The mapper copies text and response object onto the loaded entity; the entity returned
        // by save is the one the attachments are linked to.
        response = responseRepository.save(responseToEntityMapper.map(responseDTO, response));
        // A DTO without a response object, or with a response type ResponseBuilder does not
        // handle, gives no ids, so no attachments are saved.
        List<String> attachmentsIds = responseBuilder.getAttachmentIdsInResponse(responseDTO.getResponseObject());
        List<TempAttachmentDTO> attachmentDTOS = attachmentHolderService.getAttachments(attachmentsIds);
        for(TempAttachmentDTO tempAttachmentDTO : attachmentDTOS){
            // Ids the holder has no stream for yield DTOs with a null stream and are skipped.
            if(tempAttachmentDTO.getInputStream() == null){
                continue;
            }
            try {
                // The held stream is read fully into a byte array and stored together with the
                // attachment id.
                StoredAttachment attachment = new StoredAttachment(tempAttachmentDTO.getId(), IOUtils.toByteArray(tempAttachmentDTO.getInputStream()));
                attachmentService.save(attachment, response);
            } catch (IOException e) {
                // Read failures are wrapped; attachments handled earlier in the loop were already
                // passed to AttachmentService.
                throw new AttachmentExeption("Das Attachment konnte nicht in der Datenbank gespeichert werden", e);
            }
        }
    }

    /**
     * liefert die aktuelle Default-Empfangsfilter-Antwortnachricht zu einem bestimmten Nachrichtentyp
     *
     * @param operationType Nachrichtentyp
     * @return ResponseDTO mit der Empfangsfilter-Nachricht oder null, wenn keine existiert
     */
    public ResponseDTO findEnrollmentFilterDefaultResponse(OperationType operationType) {
        // Unlike the other finders, this method does no null check on operationType and queries
        // ResponseRepository rather than the testing-configuration repository.
        return responseToDtoMapper.map(responseRepository.findActiveDefaultResponse(operationType));
    }
}
