/*
 * Data carrier, extending BaseDTO, for a use-case exchange: the use case, the request and response
 * XML, attachments, the web-service port, the platform user, the interface version and a context.
 * Only the use case, request XML and an empty AttachmentsDTO are set at construction; every other
 * field stays null until its setter is called, so readers must handle null for the response XML,
 * port, user, version and context.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.domain;

import org.nordadex.api.domain.BaseDTO;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.api.domain.request.AttachmentsDTO;
import org.nordadex.locator.NordadexClientInterfaceVersion;

public class RequestDetailsDTO extends BaseDTO {

    private UseCaseType useCase;
    private String tenderingProcedureId;
    private String requestXml;
    private String responseXml;
    private AttachmentsDTO attachments;
    private String wsPort;
    private PlatformUserDTO platformUserDTO;
    private NordadexClientInterfaceVersion nordadexVersion;
    private ContextDTO contextDTO;

    /**
     * There is no no-argument constructor, so every instance starts with a use case and request
     * XML, and attachments is not null unless setAttachments is later passed null.
     */
    public RequestDetailsDTO(UseCaseType useCase, String requestXml) {
        this.useCase = useCase;
        this.requestXml = requestXml;
        this.attachments = new AttachmentsDTO();
    }

    public String getResponseXml() {
        return responseXml;
    }

    public void setResponseXml(String responseXml) {
        this.responseXml = responseXml;
    }

    public UseCaseType getUseCase() {
        return useCase;
    }

    public void setUseCase(UseCaseType useCase) {
        this.useCase = useCase;
    }

    public String getTenderingProcedureId() {
        return tenderingProcedureId;
    }

    public void setTenderingProcedureId(String tenderingProcedureId) {
        this.tenderingProcedureId = tenderingProcedureId;
    }

    public String getRequestXml() {
        return requestXml;
    }

    public void setRequestXml(String requestXml) {
        this.requestXml = requestXml;
    }

    /**
     * The getter is named getAttachmentsDTO while the setter is setAttachments; both work on the
     * same attachments field.
     */
    public AttachmentsDTO getAttachmentsDTO() {
        return attachments;
    }

    public void setAttachments(AttachmentsDTO attachments) {
        this.attachments = attachments;
    }

    public String getWsPort() {
        return wsPort;
    }

    public void setWsPort(String wsPort) {
        this.wsPort = wsPort;
    }

    public PlatformUserDTO getPlatformUserDTO() {
        return platformUserDTO;
    }

    public void setPlatformUserDTO(PlatformUserDTO platformUserDTO) {
        this.platformUserDTO = platformUserDTO;
    }

    public void setNordadexVersion(NordadexClientInterfaceVersion nordadexVersion) {
        this.nordadexVersion = nordadexVersion;
    }

    public NordadexClientInterfaceVersion getNordadexVersion() {
        return this.nordadexVersion;
    }

    public ContextDTO getContextDTO() {
        return contextDTO;
    }

    public void setContextDTO(ContextDTO contextDTO) {
        this.contextDTO = contextDTO;
    }
}
