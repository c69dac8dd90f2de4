/*
 * Wraps one value, fixed once set, and takes equality, hash code and text from it; equals also
 * needs the exact same runtime class, so two subclasses wrapping equal values differ.
 */
package org.nordadex.compliance.server.domain;

import java.io.Serializable;
import java.util.Objects;

public abstract class Immutable<T> implements Serializable {

	private final T value;

	public Immutable(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && Objects.equals(value, ((Immutable<?>) obj).value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

}
