package org.nordadex.compliance.server.web.usecase.general.response.model;

import org.apache.wicket.model.IModel;
import org.nordadex.compliance.server.business.response.ResponseDTO;
import org.nordadex.compliance.server.business.transformation.MessageTransformer;
import org.nordadex.xsd.client_interface.service._4.AbstractResponse;

/**
 * The response object to edit, read once from the stored response text of the {@link ResponseDTO} (its SOAP body);
 * where the text holds no response of the type, the DTO's response object or a new one. The object is also set as
 * the DTO's response object, so that saving finds its attachments.
 */
public class ResponseParameterModel<T extends AbstractResponse> implements IModel<T> {

	private final IModel<ResponseDTO> responseModel;
	private final Class<T> type;
	private T responseObject;

	public ResponseParameterModel(IModel<ResponseDTO> responseModel, Class<T> type) {
		this.responseModel = responseModel;
		this.type = type;
	}

	@Override
	public T getObject() {
		// The object is read only once and then cached. Later changes to the DTO's text are not
		// seen, and only setObject replaces the object.
		if (responseObject == null) {
			final ResponseDTO responseDTO = responseModel.getObject();
			responseObject = read(responseDTO.getResponse());
			if (responseObject == null) {
				// Falls back to the DTO's object only when it has the requested type, otherwise to
				// an empty response.
				responseObject = type.isInstance(responseDTO.getResponseObject()) ? type.cast(responseDTO.getResponseObject()) : newResponse();
			}
			// Set even when the object was read from the text, so the DTO always holds the object
			// being edited.
			responseDTO.setResponseObject(responseObject);
		}
		return responseObject;
	}

	@Override
	public void setObject(T object) {
		responseObject = object;
		responseModel.getObject().setResponseObject(object);
	}

	@Override
	public void detach() {
		// The cached object is kept on detach, so edits survive between requests and are
		// serialised with the page.
		responseModel.detach();
	}

	private T read(String responseText) {
		// Null or blank text counts as "no response", leading to the fallback.
		if (responseText == null || responseText.trim().isEmpty()) {
			return null;
		}
		try {
			return MessageTransformer.getObjectFromSoapXml(type, responseText);
		} catch (IllegalStateException e) {
			// another operation's response or no SOAP text: start from an empty response
			return null;
		}
	}

	private T newResponse() {
		try {
			// The type needs an accessible no-argument constructor; otherwise this throws
			// IllegalStateException.
			return type.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException("Cannot create a " + type.getName(), e);
		}
	}
}
