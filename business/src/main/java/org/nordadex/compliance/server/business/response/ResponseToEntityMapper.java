/*
 * Copies a ResponseDTO's text and response object onto an existing Response entity and returns
 * that entity; the DTO's id is not copied, so the entity keeps its own.
 */
package org.nordadex.compliance.server.business.response;

import org.springframework.stereotype.Component;
import org.nordadex.compliance.server.business.general.mapper.AbstractToEntityMapper;
import org.nordadex.compliance.server.persistence.entity.Response;

/**
 * Mapper für die Entity Response
 */
@Component
public class ResponseToEntityMapper extends AbstractToEntityMapper<ResponseDTO, Response> {

    @Override
    protected Response mapInternal(ResponseDTO responseDTO, Response response) {
        response.setResponseAsString(responseDTO.getResponse());
        response.setResponseObject(responseDTO.getResponseObject());
        return response;
    }
}
