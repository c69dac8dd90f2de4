/*
 * Carries a stored response's id, its text form and its parsed response object between the
 * services and mappers; all three fields can be set after construction.
 */
package org.nordadex.compliance.server.business.response;

import java.io.Serializable;

import org.nordadex.compliance.server.domain.ResponseId;
import org.nordadex.xsd.client_interface.service._4.AbstractResponse;

/**
 * DTO für eine Response
 *
 */
public class ResponseDTO  implements Serializable {

    private ResponseId id;
    /**
     * Holds the SOAP XML text; ResponseBuilder fills it from the serialized response object.
     */
    private String response;
    private AbstractResponse responseObject;

    public ResponseDTO(ResponseId id, String response) {
        this.id = id;
        this.response = response;
    }

    public ResponseDTO(ResponseId id, String response, AbstractResponse responseObject) {
        this(id, response);
        this.responseObject = responseObject;
    }

    /**
     * ResponseBuilder uses this constructor and sets only the text and the object, leaving the id
     * null.
     */
    public ResponseDTO() {
    }

    public ResponseId getId() {
        return id;
    }

    public void setId(ResponseId id) {
        this.id = id;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public AbstractResponse getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(AbstractResponse responseObject) {
        this.responseObject = responseObject;
    }
}
