/*
 * Serializable holder pairing a platform with a platform user; the footer treats a platform as
 * selected only when this holder and its platform are both non-null.
 */
package org.nordadex.compliance.client.base.domain;

import java.io.Serializable;

import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.api.domain.PlatformUserDTO;

public class PlatformAndUser implements Serializable {
	private PlatformDTO platform;
	private PlatformUserDTO user;

	public PlatformAndUser(PlatformDTO platform, PlatformUserDTO user) {
		this.platform = platform;
		this.user = user;
	}

	/**
	 * Leaves both fields null until the setters are called.
	 */
	public PlatformAndUser() {

	}

	public PlatformDTO getPlatform() {
		return platform;
	}

	public void setPlatform(PlatformDTO platform) {
		this.platform = platform;
	}

	public PlatformUserDTO getUser() {
		return user;
	}

	public void setUser(PlatformUserDTO user) {
		this.user = user;
	}
}
