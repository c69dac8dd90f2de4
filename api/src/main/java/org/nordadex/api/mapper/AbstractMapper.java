package org.nordadex.api.mapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A mapper that also maps whole collections, element by element, in their order.
 *
 * @param <S> source type
 * @param <T> target type
 */
public abstract class AbstractMapper<S, T> implements IGenericMapper<S, T> {

	@Override
	public abstract T map(S source);

	public List<T> map(Iterable<? extends S> sources) {
		List<T> targets = new ArrayList<>();
		if (sources != null) {
			for (S source : sources) {
				targets.add(map(source));
			}
		}
		return targets;
	}
}
