/*
 * Builds a multi-line, tab-separated tooltip from the document model on each read, with one
 * section for each part that is present.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.documentspackagecontent;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.nordadex.documents.xsd._4.DocumentsPackageContentDocument;
import org.nordadex.documents.xsd._4.DocumentsPackageContentProvidedDocument;
import org.nordadex.documents.xsd._4.DocumentsPackageContentRequestedDocument;

/**
 * Tooltip text of a document of a documents package: the provided document (attachment) and the requested one.
 */
class DocumentsPackageContentDocumentTooltipModel extends AbstractReadOnlyModel<String> {

	/**
	 * Read on every getObject and detached along with this model.
	 */
	private final IModel<DocumentsPackageContentDocument> documentModel;

	DocumentsPackageContentDocumentTooltipModel(IModel<DocumentsPackageContentDocument> documentModel) {
		this.documentModel = documentModel;
	}

	@Override
	public String getObject() {
		final DocumentsPackageContentDocument document = documentModel.getObject();
		final StringBuilder tooltipText = new StringBuilder();
		// No document gives an empty tooltip rather than null.
		if (document == null) {
			return tooltipText.toString();
		}
		final DocumentsPackageContentProvidedDocument provided = document.getProvidedDocument();
		if (provided != null) {
			// Missing values of a present part are printed by StringBuilder as the text null; the
			// date is appended through its toString.
			tooltipText.append("ProvidedDocument\nAttachment Identifier:\t").append(provided.getAttachmentIdentifier())
					.append("\nName:\t").append(provided.getName()).append("\nFile Size:\t").append(provided.getFileSize())
					.append("\nDate Of Publication:\t").append(provided.getDateOfPublication())
					.append("\nMust Be Returned:\t").append(provided.isMustBeReturned());
		}
		final DocumentsPackageContentRequestedDocument requested = document.getRequestedDocument();
		if (requested != null) {
			// The newline separates the sections only when a provided section comes first, so a
			// tooltip with only a requested document starts with RequestedDocument.
			tooltipText.append(provided != null ? "\n" : "").append("RequestedDocument\nName:\t").append(requested.getName())
					.append("\nDescription:\t").append(requested.getDescription());
		}
		return tooltipText.toString();
	}

	@Override
	public void detach() {
		// Passes detach on to the document model.
		documentModel.detach();
	}
}
