package org.nordadex.compliance.server.business.general.mapper;

/**
 * Überträgt die Werte eines DTOs in eine (neue oder gespeicherte) Entity.
 *
 * @param <D> DTO
 * @param <E> Entity
 */
public abstract class AbstractToEntityMapper<D, E> {

	/**
	 * @return die befüllte {@code entity}; unverändert, wenn {@code dto} null ist
	 */
	public E map(D dto, E entity) {
		// mapInternal never sees a null DTO; the entity may be new or loaded and is returned
		// unchanged when dto is null.
		return dto == null ? entity : mapInternal(dto, entity);
	}

	protected abstract E mapInternal(D dto, E entity);
}
