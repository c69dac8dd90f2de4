package org.nordadex.api;

import java.util.List;

import javax.xml.soap.SOAPMessage;

import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.BusinessMessageDTO;
import org.nordadex.api.domain.CertificateItemDTO;
import org.nordadex.api.domain.MessageInfoDTO;
import org.nordadex.api.domain.OsciInformationDTO;
import org.w3c.dom.Document;

/**
 * Reads the responses and business messages of one version of the NordaDex client interface.
 */
public interface IResponseService {

	/** the XML with the content of every attachment element emptied */
	String removeAttachmentBytes(String xml);

	/** the document of a GetDocument response with the bytes of its MTOM part, or null if it has none */
	AttachmentDTO getAttachmentFromMsgGetDocumentResponse(SOAPMessage response);

	List<BusinessMessageDTO> getBusinessMessagesFromMsgGetMessagesResponse(String responseXml);

	/** the credential items of the index-th business message of a GetMessages response, with their MTOM bytes */
	List<CertificateItemDTO> getCertificateItems(SOAPMessage response, Document body, int index);

	OsciInformationDTO getOsciInformationFrom(String businessMessageDetails);

	MessageInfoDTO parseMessageInfo(String businessMessageDetails);

	String extractOsciTransferId(String soapResponse);

	String getTenderingProcedureIdFrom(String businessMessageDetails);
}
