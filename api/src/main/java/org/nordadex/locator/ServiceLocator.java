/*
 * Picks the injected request or response service for a client interface version. Both lookups
 * first reject a null version, then switch on it; VERSION_4_6, the enum's only constant, maps to
 * the NordaDex 4 services.
 */
package org.nordadex.locator;

import javax.inject.Inject;

import org.nordadex._4.NordaDex4RequestService;
import org.nordadex._4.NordaDex4ResponseService;
import org.nordadex.api.IRequestService;
import org.nordadex.api.IResponseService;
import org.springframework.stereotype.Component;

/**
 * Gives the request and response services of a client interface version.
 */
@Component
public class ServiceLocator {

	@Inject
	private NordaDex4RequestService requestService4;

	@Inject
	private NordaDex4ResponseService responseService4;

	public IRequestService getRequestService(NordadexClientInterfaceVersion version) {
		// Checked first because switching on a null enum throws NullPointerException; this gives
		// an IllegalArgumentException with a readable message instead.
		switch (checked(version)) {
		case VERSION_4_6:
			return requestService4;
		// Unreachable with the current single constant; it throws rather than returning null.
		default:
			throw unsupported(version);
		}
	}

	public IResponseService getResponseService(NordadexClientInterfaceVersion version) {
		switch (checked(version)) {
		case VERSION_4_6:
			return responseService4;
		default:
			throw unsupported(version);
		}
	}

	private static NordadexClientInterfaceVersion checked(NordadexClientInterfaceVersion version) {
		if (version == null) {
			throw new IllegalArgumentException("no client interface version chosen");
		}
		return version;
	}

	private static IllegalArgumentException unsupported(NordadexClientInterfaceVersion version) {
		return new IllegalArgumentException("client interface version not supported: " + version.getString());
	}
}
