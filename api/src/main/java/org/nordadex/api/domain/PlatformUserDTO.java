/*
 * Mutable bean for one user account: a nullable id, the username, a designation, a password hash
 * and the platform the account belongs to, held by reference and null until set.
 */
package org.nordadex.api.domain;

/**
 * A user account on a platform.
 */
public class PlatformUserDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * A Long rather than a primitive, so it can be null, whereas PlatformDTO's id defaults to 0.
	 */
	private Long id;
	private String username;
	private String designation;
	private String passwordHash;
	private PlatformDTO platform;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public PlatformDTO getPlatform() {
		return platform;
	}

	public void setPlatform(PlatformDTO platform) {
		this.platform = platform;
	}
}
