/*
 * Converts a stored attachment entity into its DTO by copying three fields: the raw attachment
 * bytes, the attachment id and the filename. Nothing else is carried over.
 */
package org.nordadex.compliance.server.business.osci;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToDtoMapper;
import org.nordadex.compliance.server.persistence.entity.NordadexAttachment;

/**
 * <p>Verantwortung: mapped {@link NordadexAttachment} zu {@link NordadexAttachmentDTO} oder eine Liste davon
 * </p>
 */
@Component
public class NordadexAttachmentToDtoMapper extends AbstractToDtoMapper<NordadexAttachment, NordadexAttachmentDTO> {

	@Override
	protected NordadexAttachmentDTO mapInternal(NordadexAttachment entity) {
		// A fresh DTO is built on each call, so any field not set here keeps its default value.
		NordadexAttachmentDTO dto = new NordadexAttachmentDTO();
		dto.setAttachment(entity.getAttachment());
		dto.setAttachmentId(entity.getAttachmentId());
		dto.setFilename(entity.getFilename());
		return dto;
	}
}
