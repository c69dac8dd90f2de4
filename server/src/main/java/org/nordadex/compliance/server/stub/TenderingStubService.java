/*
 * Records in memory which procedures each user id is subscribed to. mockSubscription runs after
 * injection and subscribes user id 1 to the first mock procedure, without storing any message.
 * subscribe adds a new procedure to the user's list and stores a tendering meta information
 * message for it through MessageStubService.
 */
package org.nordadex.compliance.server.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Service;
import org.nordadex.compliance.server.domain.ProcedureDTO;
import org.nordadex.compliance.server.domain.UserDTO;
import org.nordadex.xsd.client_interface.service._4.MsgTypeGetMessagesResponse;

@Service
public class TenderingStubService {

	@Inject
	private ProcedureStubService procedureStubService;

	@Inject
	private MessageStubService messageStubService;

	private Map< Long, List< ProcedureDTO > > assignments;

	@PostConstruct
	public void mockSubscription() {
		assignments = new HashMap<>();

		List< ProcedureDTO > procedures = new ArrayList<>();
		assignments.put( 1L, procedures );
		procedures.add( procedureStubService.findByTenderId( "88ca545a-e89a-4fd7-89d4-5721cd222c26" ) );
	}

	public void subscribe( UserDTO user, ProcedureDTO procedure ) {
		Long userId = user.getId();

		// A procedure already in the user's list, as found by List.contains, is skipped entirely,
		// so the meta information message is saved only once per user and procedure.
		if ( !subscribed( userId, procedure ) ) {
			if ( !assignments.containsKey( userId ) ) {
				List< ProcedureDTO > procedures = new ArrayList<>();
				procedures.add( procedure );
				assignments.put( userId, procedures );
			} else {
				assignments.get( userId ).add( procedure );
			}
	
			MsgTypeGetMessagesResponse.MessageBundle message = messageStubService
					.createTenderingMetaInformationMessage( procedure );
	
			messageStubService.saveMessage( user, procedure, message );
		}
	}

	private boolean subscribed( Long userId, ProcedureDTO procedure ) {
		return assignments.get( userId ) != null
				&& assignments.get( userId )
						.contains( procedure );
	}

	public List< ProcedureDTO > findAllSubscribedBy( Long userId ) {
		// A known user gets the stored list itself, so changes made by a caller alter the
		// assignments. An unknown user gets a new empty list.
		return assignments.containsKey( userId )
				? assignments.get( userId )
				: new ArrayList<>();
	}

}
