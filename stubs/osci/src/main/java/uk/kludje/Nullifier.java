/*
 * Replacement of uk.kludje.Nullifier (KludJe, not served here), written from its one caller (OsciService):
 * only eval with two steps.
 */
package uk.kludje;

import java.util.function.Function;

public final class Nullifier {

	private Nullifier() {
	}

	/** f2(f1(t)), or null as soon as t or f1(t) is null. */
	public static <T, A, R> R eval(T t, Function<? super T, ? extends A> f1, Function<? super A, ? extends R> f2) {
		A a = t == null ? null : f1.apply(t);
		return a == null ? null : f2.apply(a);
	}
}
