/*
 * Carries the one parameter of a GetDocument request, the id of the document to fetch; the
 * no-argument constructor leaves it null until the setter fills it.
 */
package org.nordadex.api.domain.request;

import org.nordadex.api.domain.BaseDTO;

/**
 * Parameters of a GetDocument request.
 */
public class GetDocumentDetailsDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String documentId;

	public GetDocumentDetailsDTO() {
	}

	public GetDocumentDetailsDTO(String documentId) {
		this.documentId = documentId;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
}
