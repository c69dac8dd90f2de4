package org.nordadex.compliance.server.business.general;

import java.util.List;

/**
 * Erzeugt eindeutige Namen.
 */
public final class NameHelper {

	private NameHelper() {
	}

	/**
	 * @return {@code defaultName}, oder, falls schon vergeben, {@code defaultName (2)}, {@code (3)}, ... der erste freie
	 */
	public static String generateFilterDescription(List<String> existingDescriptions, String defaultName) {
		String name = defaultName;
		// Counting starts at 2: with "Filter" and "Filter (2)" taken the result is "Filter (3)"; a
		// null list returns defaultName.
		for (int i = 2; existingDescriptions != null && existingDescriptions.contains(name); i++) {
			name = defaultName + " (" + i + ")";
		}
		return name;
	}
}
