/*
 * Copies a stored OSCI message into a new DTO: its database id, the timestamp strings, the
 * server-side message id, the name, the subject and the raw content string.
 */
package org.nordadex.compliance.server.business.osci;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToDtoMapper;
import org.nordadex.compliance.server.persistence.entity.OsciMessage;

/**
 * <p>Verantwortung: mapped {@link OsciMessage} zu {@link OsciMessageDTO} oder eine Liste davon
 * </p>
 */
@Component
public class OsciMessageToDtoMapper extends AbstractToDtoMapper<OsciMessage, OsciMessageDTO> {

	@Override
	protected OsciMessageDTO mapInternal(OsciMessage entity) {
		OsciMessageDTO dto = new OsciMessageDTO();
		// The database id is carried over so that callers can refer back to the stored row.
		dto.setId(entity.getId());
		dto.setCreation(entity.getCreation());
		dto.setForwarding(entity.getForwarding());
		dto.setMessageId(entity.getMessageId());
		dto.setName(entity.getName());
		dto.setRecentModification(entity.getRecentModification());
		dto.setReception(entity.getReception());
		dto.setSubject(entity.getSubject());
		// Content is the first content string received during a pull, passed on unparsed.
		dto.setContent(entity.getContent());
		return dto;
	}
}
