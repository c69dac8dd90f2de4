/*
 * Holds a fixed in-memory set of attachments for the stub server. The constructor builds one PDF
 * attachment for each entry in UUIDS, plus two certificate attachments keyed by the public-key
 * references of MessageStubService. All of them are stored in one map by attachment id. A list
 * copy of the map's values lets getRandomExistingAttachment pick any of them, while
 * findDocumentByAttachmentId looks one up by id.
 */
package org.nordadex.compliance.server.stub;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.URLDataSource;

import org.springframework.stereotype.Service;
import org.nordadex._interface.xsd._4.Attachment;
import org.nordadex.datatypes.xsd._4.mtom.AttachmentMIMEType;

@Service
public class DocumentStubService {
	
	private Random rand;
	
	private static final List< String > UUIDS = Arrays.asList( "c3013c49-7fee-4730-8d35-5d9616e9665c",
			"7a684162-5722-4e08-ada7-9de6aff57f91",
			"e369e4d8-9c41-497a-b0ea-49874dfbcc0b",
			"1c7e27f7-fa93-4094-993a-8072ec53caf0",
			"61bd516d-a84c-4ab9-9f6b-c39acfd547b6",
			"83bd36f7-6461-47ef-b290-c97bba382c67",
			"83dde9d6-702f-418a-a63b-e614574ad720",
			"05c91574-a514-4d12-9651-f18ae85d3ad5",
			"14b02571-49ab-44d6-b221-52b921b0347f",
			"dda1325d-91f8-4eac-84f0-0e78acf83a3b"
		);
	
	
	private Map< String, Attachment > attachmentMap;
	private List< Attachment > attachmentList;
	private static final Integer ATTACHMENT_COUNT = UUIDS.size();
	
	public DocumentStubService(){
		attachmentMap = new HashMap<>();
		
		// Every document attachment reads the same attachment.pdf resource; only its id, file name
		// and description differ.
		for ( String id : UUIDS ){
			attachmentMap.put( id, createDocument( id ) );
		}
		// The certificates are put after the documents, so if a reference key equalled one of the
		// UUIDS, its certificate would replace that document in the map.
		attachmentMap.put( MessageStubService.ADDRESSEE_PUBLIC_KEY_REFERENCE, createAddresseeCertificateAttachment() );
		attachmentMap.put( MessageStubService.INTERMEDIARY_PUBLIC_KEY_REFERENCE, createIntermediaryCertificateAttachment() );
		
		attachmentList = new ArrayList<>();
		
		// The list is filled once from the map's values, so it has one entry per distinct key, and
		// its order follows the HashMap rather than UUIDS.
		attachmentList.addAll( attachmentMap.values() );
		
		rand = new Random();
	}
	
    private Attachment createDocument(String documentId) {
    	Attachment document = new Attachment();
    	document.setDescription( "Dies ist ein Dokument mit der Id " + documentId );
    	document.setFilename( "Dokument-"+ documentId + ".pdf" );
    	document.setAttachmentID( documentId );

    	AttachmentMIMEType attachmentMIMEType = new AttachmentMIMEType();
    	attachmentMIMEType.setAttachmentMTOM( getMockFileAsDataHandler( "attachment.pdf" ) );
    	document.setAttachmentData( attachmentMIMEType );

        return document;
    }
	
	private Attachment createAddresseeCertificateAttachment() {
		Attachment attachment = new Attachment();
		attachment.setAttachmentID( MessageStubService.ADDRESSEE_PUBLIC_KEY_REFERENCE );
		attachment.setFilename( "Empfaengerzertifikat" );
		attachment.setDescription( "Zertifikat des Postfaches" );

		AttachmentMIMEType attachmentMIMEType = new AttachmentMIMEType();
		attachmentMIMEType.setAttachmentMTOM( getMockFileAsDataHandler( "addressee_cypher.cer" ) );
		attachment.setAttachmentData( attachmentMIMEType );

		return attachment;
	}

	private Attachment createIntermediaryCertificateAttachment() {
		Attachment attachment = new Attachment();
		attachment.setAttachmentID( MessageStubService.INTERMEDIARY_PUBLIC_KEY_REFERENCE );
		attachment.setFilename( "Intermediaerszertifikat" );
		attachment.setDescription( "Zertifikat des Intermediaers" );

		AttachmentMIMEType attachmentMIMEType = new AttachmentMIMEType();
		attachmentMIMEType.setAttachmentMTOM( getMockFileAsDataHandler( "intermediary_cypher.cer" ) );
		attachment.setAttachmentData( attachmentMIMEType );

		return attachment;
	}

    /**
     * getResource resolves the name relative to this class's package on the classpath. The file
     * content is read through the URL only when the data handler's stream is requested.
     */
    private DataHandler getMockFileAsDataHandler( String fileName ) {
        URL file = getClass().getResource( fileName );

        DataSource fileDataSource = new URLDataSource( file );
        return new DataHandler( fileDataSource );
    }
    
    public Attachment findDocumentByAttachmentId( String attachmentId ){
		// Returns null for an id that is not in the map.
		return attachmentMap.get( attachmentId );
	}
    
    public Attachment getRandomExistingAttachment(){
    	// nextInt(size) yields an index from 0 to size - 1. With the ten documents and two
    	// certificates under distinct keys, that range is 0 to 11. Repeated calls may return the
    	// same attachment.
    	return attachmentList.get( rand.nextInt( attachmentList.size() ) );
    }
}
