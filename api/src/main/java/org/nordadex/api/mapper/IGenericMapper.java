package org.nordadex.api.mapper;

/**
 * Maps a source object to a new target object.
 *
 * @param <S> source type
 * @param <T> target type
 */
public interface IGenericMapper<S, T> {

	/**
	 * Each call returns a new target instead of filling an existing one.
	 */
	T map(S source);
}
