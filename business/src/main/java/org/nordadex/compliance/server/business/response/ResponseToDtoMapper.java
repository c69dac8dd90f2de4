/*
 * Converts a Response entity into a ResponseDTO through mapInternal, which uses the three-argument
 * constructor so the id, the text form and the response object all come from the entity.
 */
package org.nordadex.compliance.server.business.response;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToDtoMapper;
import org.nordadex.compliance.server.persistence.entity.Response;

/**
 * Mapper für die Entity Response
 */
@Component
public class ResponseToDtoMapper extends AbstractToDtoMapper<Response, ResponseDTO> {


    @Override
    protected ResponseDTO mapInternal(Response response) {
        return new ResponseDTO(response.getId(), response.getResponseAsString(), response.getResponseObject());

    }
}
