package org.nordadex.compliance.server.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.CredentialNotFoundException;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.springframework.stereotype.Service;
import org.nordadex.compliance.server.domain.UserDTO;

@Service
public class UserStubService {

	private Map< String, UserDTO > users;

	public UserStubService() {
		users = new HashMap<>();

		addTestUser();
	}

	private void addTestUser() {
		UserDTO user = new UserDTO();
		String username = "user";
		user.setUsername( username );

		user.setPassword( "password" );
		// ID 1 matches the pre-subscription set up in TenderingStubService.
		user.setId( 1L );

		users.put( username, user );
	}

	/**
	 * Log a user in.
	 * 
	 * @param credentials
	 *            the username and password provided by the user
	 * @throws CredentialNotFoundException
	 *             if the user given by the username does not exist or the
	 *             password does not match
	 * @return the {@link UserDTO} matching the given username and password
	 */
	public UserDTO login( UsernamePasswordCredentials credentials ) throws CredentialNotFoundException {
		// Unknown user names and wrong passwords throw the same exception, so callers cannot tell
		// them apart. The password is compared with plain string equality, so a null password
		// never matches.
		UserDTO user = users.get( credentials.getUserName() );
		if ( user != null && user.getPassword()
				.equals( credentials.getPassword() ) ) {
			return user;
		} else {
			throw new CredentialNotFoundException( "The combination of user name and password is invalid" );
		}
	}

	public List< UserDTO > findAll() {
		return new ArrayList<>( users.values() );
	}

}
