package org.nordadex.compliance.server.business.general.mapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Bildet eine Entity auf ein DTO ab, oder eine Liste davon.
 *
 * @param <E> Entity
 * @param <D> DTO
 */
public abstract class AbstractToDtoMapper<E, D> {

	/**
	 * @return das DTO oder null, wenn {@code entity} null ist
	 */
	public D map(E entity) {
		// Subclasses only ever receive non-null entities in mapInternal.
		return entity == null ? null : mapInternal(entity);
	}

	public List<D> map(List<E> entities) {
		final List<D> dtos = new ArrayList<>();
		if (entities != null) {
			// A null list gives an empty list; null elements become null entries, so both lists
			// have equal size.
			entities.forEach(entity -> dtos.add(map(entity)));
		}
		return dtos;
	}

	protected abstract D mapInternal(E entity);
}
