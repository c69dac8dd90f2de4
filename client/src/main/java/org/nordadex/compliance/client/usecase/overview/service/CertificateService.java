/*
 * Looks up the certificate items stored for a business message through the repository and hands
 * them to the mapper, so callers get DTOs instead of entities.
 */
package org.nordadex.compliance.client.usecase.overview.service;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.nordadex.api.domain.CertificateItemDTO;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.persistence.usecase.repository.CertificateItemRepository;

@Component
public class CertificateService {

    @Inject
    private CertificateItemRepository certificateItemRepository;
    @Inject
    private CertificateEntityToDTOMapper certificateEntityToDTOMapper;

    public List<CertificateItemDTO> findCertificateItems(BusinessMessage businessMessage) {
        // If the repository finds no items, the mapper returns an empty list.
        return certificateEntityToDTOMapper.mapAll(certificateItemRepository.findByBusinessMessage(businessMessage));
    }
}
