/*
 * Builds a server DTO from a stored server configuration. It copies the id, both certificates and
 * their names, the description, the user PIN and the endpoint URI.
 */
package org.nordadex.compliance.server.business.osci;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToDtoMapper;
import org.nordadex.compliance.server.persistence.entity.OsciServer;

/**
 * <p>Verantwortung: mapped {@link OsciServer} zu {@link OsciServerDTO} oder eine Liste davon
 * </p>
 */
@Component
public class OsciServerToDtoMapper extends AbstractToDtoMapper<OsciServer, OsciServerDTO> {

	@Override
	protected OsciServerDTO mapInternal(OsciServer osciServer) {
		OsciServerDTO osciServerDTO = new OsciServerDTO();
		// The id is carried over so that a later save of this DTO loads and updates the same row
		// instead of inserting a new one.
		osciServerDTO.setId(osciServer.getId());
		osciServerDTO.setUserCertificate(osciServer.getUserCertificate());
		osciServerDTO.setUserCertificateName(osciServer.getUserCertificateName());
		osciServerDTO.setServerCertificate(osciServer.getServerCertificate());
		osciServerDTO.setServerCertificateName(osciServer.getServerCertificateName());
		osciServerDTO.setDescription(osciServer.getDescription());
		// The PIN must travel with the DTO, because createOriginator needs it to open the PKCS#12
		// certificate bytes.
		osciServerDTO.setUserPin(osciServer.getUserPin());
		osciServerDTO.setUri(osciServer.getUri());
		return osciServerDTO;
	}
}
