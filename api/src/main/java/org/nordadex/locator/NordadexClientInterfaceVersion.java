package org.nordadex.locator;

/**
 * Versions of the NordaDex client interface the client can speak.
 */
public enum NordadexClientInterfaceVersion {

	VERSION_4_6;

	/** the persisted and displayed value; equal to {@link #name()} */
	public String getString() {
		return name();
	}
}
