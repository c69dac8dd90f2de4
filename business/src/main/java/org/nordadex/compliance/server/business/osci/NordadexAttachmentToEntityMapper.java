/*
 * Copies the attachment content and attachment id from a DTO onto an entity the caller passes in,
 * and returns that same entity rather than a new one; no other entity fields are touched.
 */
package org.nordadex.compliance.server.business.osci;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToEntityMapper;
import org.nordadex.compliance.server.persistence.entity.NordadexAttachment;

@Component
public class NordadexAttachmentToEntityMapper extends AbstractToEntityMapper<NordadexAttachmentDTO, NordadexAttachment> {
    @Override
    protected NordadexAttachment mapInternal(NordadexAttachmentDTO nordadexAttachmentDTO, NordadexAttachment nordadexAttachment) {
        nordadexAttachment.setAttachment(nordadexAttachmentDTO.getAttachment());
        nordadexAttachment.setAttachmentId(nordadexAttachmentDTO.getAttachmentId());
        return nordadexAttachment;
    }
}
