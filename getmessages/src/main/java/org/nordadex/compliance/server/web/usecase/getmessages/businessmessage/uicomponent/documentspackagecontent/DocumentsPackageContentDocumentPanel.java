/*
 * Binds the document of a documents package entry through chained CreateOnWriteModel instances:
 * each field model reads through a part model, which reads through the panel's model. Reading
 * gives null at the first missing level. Writing a non-null value creates the part and, if needed,
 * the document; writing null to a missing part changes nothing.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.documentspackagecontent;

import java.math.BigInteger;
import java.util.Date;

import org.apache.wicket.extensions.markup.html.form.DateTextField;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.NumberTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uimodel.CreateOnWriteModel;
import org.nordadex.documents.xsd._4.DocumentsPackageContentDocument;
import org.nordadex.documents.xsd._4.DocumentsPackageContentProvidedDocument;
import org.nordadex.documents.xsd._4.DocumentsPackageContentRequestedDocument;

/**
 * Edits the document of a documents package entry: the provided document (an attachment the client fetches with
 * GetDocument) and/or the requested document. Each part, and the document, comes into being when a field of it is
 * filled in.
 */
class DocumentsPackageContentDocumentPanel extends GenericPanel<DocumentsPackageContentDocument> {

	/**
	 * The given model must accept setObject while it holds no document, because the first filled
	 * field sets a new DocumentsPackageContentDocument into it.
	 */
	DocumentsPackageContentDocumentPanel(String id, IModel<DocumentsPackageContentDocument> model) {
		super(id, model);

		// All five provided fields share this model, so the first of them written creates one
		// provided document and the rest fill it.
		final IModel<DocumentsPackageContentProvidedDocument> provided = new CreateOnWriteModel<>(DocumentsPackageContentDocument.class, getModel(), "providedDocument");
		add(new TextField<String>("providedAttachmentIdentifier", new CreateOnWriteModel<DocumentsPackageContentProvidedDocument, String>(DocumentsPackageContentProvidedDocument.class, provided, "attachmentIdentifier")));
		add(new TextField<String>("providedName", new CreateOnWriteModel<DocumentsPackageContentProvidedDocument, String>(DocumentsPackageContentProvidedDocument.class, provided, "name")));
		add(new NumberTextField<BigInteger>("providedFileSize", new CreateOnWriteModel<DocumentsPackageContentProvidedDocument, BigInteger>(DocumentsPackageContentProvidedDocument.class, provided, "fileSize"), BigInteger.class));
		add(new DateTextField("providedDateOfPublication", new CreateOnWriteModel<DocumentsPackageContentProvidedDocument, Date>(DocumentsPackageContentProvidedDocument.class, provided, "dateOfPublication"), "yyyy-MM-dd"));
		// A CheckBox writes false, not null, when unticked, and false would create the provided
		// document; so false is passed on only when one exists, e.g. with no provided document an
		// unticked box writes null and nothing is created.
		add(new CheckBox("providedMustBeReturned", new CreateOnWriteModel<DocumentsPackageContentProvidedDocument, Boolean>(DocumentsPackageContentProvidedDocument.class, provided, "mustBeReturned") {
			@Override
			public void setObject(Boolean object) {
				// an unticked box adds nothing to a missing provided document
				super.setObject(Boolean.TRUE.equals(object) ? object : (provided.getObject() == null ? null : object));
			}
		}));

		// Works like the provided model on requestedDocument, so a document can end up with either
		// part, both, or none if nothing is entered.
		final IModel<DocumentsPackageContentRequestedDocument> requested = new CreateOnWriteModel<>(DocumentsPackageContentDocument.class, getModel(), "requestedDocument");
		add(new TextField<String>("requestedName", new CreateOnWriteModel<DocumentsPackageContentRequestedDocument, String>(DocumentsPackageContentRequestedDocument.class, requested, "name")));
		add(new TextField<String>("requestedDescription", new CreateOnWriteModel<DocumentsPackageContentRequestedDocument, String>(DocumentsPackageContentRequestedDocument.class, requested, "description")));
	}
}
