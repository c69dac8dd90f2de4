/*
 * Serializable bean for a named context of a platform user. Identity is the stored id together
 * with the name, so equals and hashCode ignore the description and the user.
 */
package org.nordadex.api.domain;

import java.util.Objects;

/**
 * A named context of a platform user under which requests are recorded.
 */
public class ContextDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive, so a context not yet stored has id 0, and two unstored contexts with the same
	 * name are equal.
	 */
	private long id;
	private String name;
	private String description;
	private PlatformUserDTO platformUser;

	public ContextDTO() {
	}

	public ContextDTO(String name, PlatformUserDTO platformUser) {
		this.name = name;
		this.platformUser = platformUser;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PlatformUserDTO getPlatformUser() {
		return platformUser;
	}

	public void setPlatformUser(PlatformUserDTO platformUser) {
		this.platformUser = platformUser;
	}

	/** the same stored context (id) of the same name */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ContextDTO)) {
			return false;
		}
		ContextDTO other = (ContextDTO) o;
		// The description and platform user play no part in equality.
		return id == other.id && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals. Changing the id or name while the object sits in a
		// hash-based collection leaves it under its old hash.
		return Objects.hash(id, name);
	}
}
