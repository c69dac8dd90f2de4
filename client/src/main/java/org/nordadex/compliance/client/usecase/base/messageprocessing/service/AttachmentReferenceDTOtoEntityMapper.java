/*
 * Turns attachment reference DTOs into AttachmentReference entities built from the attachment id
 * and filename only.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;
import org.nordadex.api.domain.AttachmentReferenceDTO;
import org.nordadex.api.mapper.IGenericMapper;
import org.nordadex.compliance.client.persistence.usecase.domain.AttachmentReference;

@Component
public class AttachmentReferenceDTOtoEntityMapper implements IGenericMapper<AttachmentReferenceDTO, AttachmentReference> {

    @Override
    public AttachmentReference map(AttachmentReferenceDTO sourceObject) {
        return new AttachmentReference(sourceObject.getAttachmentId(),sourceObject.getFilename());
    }

    public List<AttachmentReference> mapAll(List<AttachmentReferenceDTO> sourceObjectList) {
        // Maps each element in order into a new list; an empty input gives an empty list and a
        // null input throws NullPointerException.
        return sourceObjectList.stream().map(this::map).collect(Collectors.toList());
    }
}
