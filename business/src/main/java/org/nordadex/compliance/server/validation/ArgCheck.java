package org.nordadex.compliance.server.validation;

/**
 * Prüft Argumente von Methoden und Konstruktoren.
 */
public final class ArgCheck {

	private ArgCheck() {
	}

	/**
	 * @param value zu prüfender Wert
	 * @param name Name des Arguments für die Fehlermeldung
	 * @return {@code value}
	 * @throws IllegalArgumentException wenn {@code value} null ist
	 */
	public static <T> T notNull(T value, String name) {
		if (value == null) {
			throw new IllegalArgumentException("Das Argument '" + name + "' darf nicht null sein");
		}
		return value;
	}
}
