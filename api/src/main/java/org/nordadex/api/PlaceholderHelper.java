package org.nordadex.api;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Placeholders that stand for the content of the i-th attachment in a created request until the client puts the
 * attachment in their place. Each is valid base64 (so the request validates) and of the same length, so none is
 * part of another.
 */
public final class PlaceholderHelper {

	private PlaceholderHelper() {
	}

	public static String getPlaceholderAsBase64String(int index) {
		return Base64.getEncoder().encodeToString(String.format("NORDADEX_ATTACHMENT_%07d", index).getBytes(StandardCharsets.US_ASCII));
	}
}
