/*
 * Keeps four mock procedures in a map keyed by GUID, each paired with a platform-specific id, and
 * finds a procedure by either kind of id. The field initializers for guids and
 * platform_specific_ids run before the constructor body, so both lists are already filled when
 * createProcedures reads them.
 */
package org.nordadex.compliance.server.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.stereotype.Service;
import org.nordadex.compliance.server.domain.ProcedureDTO;

@Service
public class ProcedureStubService {

	private Map< String, ProcedureDTO > procedures;

	public ProcedureStubService() {
		createProcedures();
	}

	//@formatter:off
	private List< String > guids = new ArrayList<> ( 
	        Arrays.asList( "88ca545a-e89a-4fd7-89d4-5721cd222c26",
            "e2108e01-a59a-4785-b02a-5b2714aefe5b",
            "6ea44cf0-58a3-442a-854c-b9aafd97a756",
            "7d8f28f4-5fb0-42c1-9280-7d94f6a1f69f") );
	
	private List< String > platform_specific_ids = new ArrayList<> ( 
	        Arrays.asList( "verfahren_id_0",
            "verfahren_id_1",
            "verfahren_id_2",
            "verfahren_id_3") );
	//@formatter:on

	private void createProcedures() {
	    procedures = new HashMap<>();
	    int i = 0;
	    for( String guid : guids ) {
	        // The counter pairs the two lists by position, so the second GUID,
	        // "e2108e01-a59a-4785-b02a-5b2714aefe5b", gets "verfahren_id_1". The lists must keep
	        // the same length, or get(i) fails.
	        procedures.put(guid, createProcedure(guid, "Verfahren " + guid, i));
	        i++;
	    }
	}

	private ProcedureDTO createProcedure(String tenderId, String tenderTitle, int i) {
	    ProcedureDTO procedure = new ProcedureDTO();
	    procedure.setTenderId( tenderId );
	    procedure.setPlatformSpecificId( platform_specific_ids.get( i ) );
	    procedure.setTenderTitle( tenderTitle );
	    // The last message id is a fresh random UUID on each start.
	    procedure.setLastMessageId(UUID.randomUUID().toString());
	    return procedure;
	}

	/**
	 * Finds a procedure by its tender id (guid) or its platform specific id
	 * 
	 * @param tenderId
	 * @return the procedure, or null if none matches
	 */
	public ProcedureDTO findByTenderId(String tenderId) {
	    // Tries the GUID key first, then scans for a matching platform-specific id. A null
	    // argument matches neither and yields null.
	    if( procedures.get( tenderId ) != null ) {
	        return procedures.get( tenderId );
	    }
	    
	    for( ProcedureDTO procedure : procedures.values() ) {
	        if( procedure.getPlatformSpecificId().equals( tenderId ) ) {
	            return procedure;
	        }
	    }
	    
	    return null;
	}
	
	public List< ProcedureDTO > findAll() {
		return new ArrayList<> ( procedures.values() );
	}

}
