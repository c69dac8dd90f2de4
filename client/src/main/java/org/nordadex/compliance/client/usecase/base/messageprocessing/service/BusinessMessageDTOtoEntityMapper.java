/*
 * Builds a new BusinessMessage entity from a BusinessMessageDTO, copying only details, type and
 * order number; any other entity fields keep their defaults.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service;

import org.springframework.stereotype.Component;
import org.nordadex.api.domain.BusinessMessageDTO;
import org.nordadex.api.mapper.IGenericMapper;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;

@Component
public class BusinessMessageDTOtoEntityMapper implements IGenericMapper<BusinessMessageDTO, BusinessMessage> {

    @Override
    public BusinessMessage map(BusinessMessageDTO sourceObject) {
        // A fresh entity is created on each call, so nothing from an earlier mapping is reused.
        BusinessMessage businessMessage = new BusinessMessage();
        businessMessage.setDetails(sourceObject.getDetails());
        businessMessage.setType(sourceObject.getType());
        businessMessage.setOrderNumber(sourceObject.getOrderNumber());
        return businessMessage;
    }
}
