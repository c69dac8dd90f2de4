/*
 * Converts stored certificate entities into certificate DTOs, one at a time through map or a whole
 * list through mapAll. mapAll streams each item through map and keeps the list order.
 */
package org.nordadex.compliance.client.usecase.overview.service;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;
import org.nordadex.api.domain.CertificateItemDTO;
import org.nordadex.api.mapper.IGenericMapper;
import org.nordadex.compliance.client.persistence.usecase.domain.CertificateItem;

@Component
public class CertificateEntityToDTOMapper implements IGenericMapper<CertificateItem, CertificateItemDTO> {

    @Override
    public CertificateItemDTO map(CertificateItem sourceObject) {
        CertificateItemDTO certificateItemDTO = new CertificateItemDTO();
        certificateItemDTO.setCertificateData(sourceObject.getCertificateData());
        // The entity's filename becomes the DTO's certificate name, and the certificate data is
        // set from the entity's getter as it returns it.
        certificateItemDTO.setCertificateName(sourceObject.getFilename());
        return certificateItemDTO;
    }

    /**
     * An empty input list yields an empty result list.
     */
    public List<CertificateItemDTO> mapAll(List<CertificateItem> certificateItems) {
        return certificateItems.stream()
                .map(this::map)
                .collect(Collectors.toList());
    }
}
