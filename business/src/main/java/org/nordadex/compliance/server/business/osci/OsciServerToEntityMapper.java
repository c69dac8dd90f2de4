/*
 * Writes the editable server settings from a DTO into a given entity and returns that same entity.
 */
package org.nordadex.compliance.server.business.osci;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToEntityMapper;
import org.nordadex.compliance.server.persistence.entity.OsciServer;

/**
 * <p>Verantwortung: mapped {@link OsciServerDTO} zu {@link OsciServer}
 * </p>
 */
@Component
public class OsciServerToEntityMapper extends AbstractToEntityMapper<OsciServerDTO, OsciServer> {

	@Override
	protected OsciServer mapInternal(OsciServerDTO dto, OsciServer entity) {
		entity.setDescription(dto.getDescription());
		entity.setServerCertificate(dto.getServerCertificate());
		entity.setServerCertificateName(dto.getServerCertificateName());
		entity.setUserCertificate(dto.getUserCertificate());
		entity.setUserCertificateName(dto.getUserCertificateName());
		entity.setUserPin(dto.getUserPin());
		entity.setUri(dto.getUri());
		return entity;
	}
}
