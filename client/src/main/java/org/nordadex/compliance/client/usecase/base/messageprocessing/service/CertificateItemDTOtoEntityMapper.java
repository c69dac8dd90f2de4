/*
 * Converts certificate DTOs into new CertificateItem entities, copying the certificate data and
 * storing the DTO's certificate name as the entity's filename; mapAll applies this to a whole
 * list.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;
import org.nordadex.api.domain.CertificateItemDTO;
import org.nordadex.api.mapper.IGenericMapper;
import org.nordadex.compliance.client.persistence.usecase.domain.CertificateItem;

@Component
public class CertificateItemDTOtoEntityMapper implements IGenericMapper<CertificateItemDTO, CertificateItem> {

    @Override
    public CertificateItem map(CertificateItemDTO sourceObject) {
        CertificateItem certificateItem = new CertificateItem();
        certificateItem.setCertificateData(sourceObject.getCertificateData());
        certificateItem.setFilename(sourceObject.getCertificateName());
        return certificateItem;
    }

    public List<CertificateItem> mapAll(List<CertificateItemDTO> certificateItemDTOs) {
        // Keeps the input order in a new list; a null list throws NullPointerException and an
        // empty one gives an empty list.
        return certificateItemDTOs.stream().map(this::map).collect(Collectors.toList());
    }
}
