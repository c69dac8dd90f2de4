/*
 * Shows one DocumentsPackageContent as read-only labels, with a link that asks a subclass to
 * remove it. Each label reads its property through a wicketstuff LazyModel path built on the
 * panel's own model, so the value is fetched again at each render. The minimum signature level and
 * the nested document each get a label with a short indicator string and a container carrying a
 * tooltip. Each container is shown only while its value is non-null. The delete link hands the
 * Ajax target to the abstract removeDocumentsPackageContent, and the markup id lets an Ajax
 * response repaint this panel.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.documentspackagecontent;

import static org.wicketstuff.lazymodel.LazyModel.from;
import static org.wicketstuff.lazymodel.LazyModel.model;

import de.agilecoders.wicket.core.markup.html.bootstrap.components.TooltipBehavior;

import java.math.BigInteger;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.codelists.xsd._4.CodeSignatureLevelType;
import org.nordadex.documents.xsd._4.DocumentsPackageContent;
import org.nordadex.documents.xsd._4.DocumentsPackageContentDocument;

abstract class DocumentsPackageContentPanel extends GenericPanel<DocumentsPackageContent> {

	DocumentsPackageContentPanel(String id, IModel<DocumentsPackageContent> model) {
		super(id, model);
		setOutputMarkupId(true);

		// from() records the getter call as a property path instead of calling it, and model()
		// turns that path into a model resolved against whatever object the panel model holds when
		// the label renders.
		IModel<String> displayNameModel = model(from(getModel(), DocumentsPackageContent.class).getDisplayName());
		add(new Label("displayNameLabel", displayNameModel));
		IModel<String> documentIdModel = model(from(getModel(), DocumentsPackageContent.class).getDocumentID());
		add(new Label("documentIdLabel", documentIdModel));
		IModel<String> categoryModel = model(from(getModel(), DocumentsPackageContent.class).getCategory());
		add(new Label("categoryLabel", categoryModel));
		IModel<BigInteger> categorySortIndexModel = model(from(getModel(),
		        DocumentsPackageContent.class).getCategorySortIndex());
		add(new Label("categorySortIndexLabel", categorySortIndexModel));
		IModel<String> processingApplicationUrlModel = model(from(getModel(),
		        DocumentsPackageContent.class).getProcessingApplicationURL());
		add(new Label("processingApplicationUrlLabel", processingApplicationUrlModel));

		// One lazy model feeds both the indicator label and the tooltip, so both always read the
		// same signature level.
		final LazyModel<CodeSignatureLevelType> minimumSignatureLevelDocumentModel = model(from(getModel(), DocumentsPackageContent.class).getMinimumSignatureLevelDocument());
		final IndicatingCodeSignatureAvailableModel indicatingCodeSignatureAvailableModel = new IndicatingCodeSignatureAvailableModel(minimumSignatureLevelDocumentModel);
		final Label minimumSignatureLevelDocumentLabel = new Label("minimumSignatureLevelDocumentLabel", indicatingCodeSignatureAvailableModel);
		add(minimumSignatureLevelDocumentLabel);
		final WebMarkupContainer showMinimumSignatureLevelDocument = new WebMarkupContainer("showMinimumSignatureLevelDocument") {
			@Override
			protected void onConfigure() {
				// onConfigure runs before every render, so this test follows the current data; it
				// checks the raw level through getParent rather than the label's string.
				setVisible(indicatingCodeSignatureAvailableModel.getParent().getObject() != null);
			}
		};
		showMinimumSignatureLevelDocument.add(new TooltipBehavior(new MinimumSignatureLevelDocumentTooltipModel(minimumSignatureLevelDocumentModel)));
		add(showMinimumSignatureLevelDocument);

		// The nested document is handled like the signature level: a lazy path shared by the
		// indicator label and the tooltip model.
		final LazyModel<DocumentsPackageContentDocument> documentsPackageContentDocumentModel = model(from(getModel(), DocumentsPackageContent.class).getDocument());
		final IndicatingDocumentsAvailableModel indicatingDocumentsAvailableModel = new IndicatingDocumentsAvailableModel(documentsPackageContentDocumentModel);
		final Label documentsPackageContentDocumentLabel = new Label("documentsPackageContentDocumentLabel", indicatingDocumentsAvailableModel);
		add(documentsPackageContentDocumentLabel);
		final WebMarkupContainer showDocumentsPackageContentDocument = new WebMarkupContainer("showDocumentsPackageContentDocument") {
			@Override
			protected void onConfigure() {
				// Tests the document itself, because the indicator string can be empty while a
				// document is present.
				setVisible(indicatingDocumentsAvailableModel.getParent().getObject() != null);
			}
		};
		showDocumentsPackageContentDocument.add(new TooltipBehavior(new DocumentsPackageContentDocumentTooltipModel(documentsPackageContentDocumentModel)));
		add(showDocumentsPackageContentDocument);

		// The link removes nothing itself; what removal means and what to repaint is left to the
		// subclass.
		add(new AjaxLink<DocumentsPackageContent>("deleteDocumentPackageContent") {
			@Override
			public void onClick(AjaxRequestTarget target) {
				removeDocumentsPackageContent(target);
			}
		});
	}

	/**
	 * Subclasses add to the target whatever components must be repainted after the removal.
	 */
	abstract void removeDocumentsPackageContent(AjaxRequestTarget target);

	/**
	 * A read-only model that tells which of the provided and requested documents are present, or null if there is no document.
	 */
	private static class IndicatingDocumentsAvailableModel extends AbstractReadOnlyModel<String> {

		/**
		 * The lazy document path from the enclosing panel; it is resolved on every getObject call.
		 */
		private IModel<DocumentsPackageContentDocument> documentsPackageContentDocumentModel;

		IndicatingDocumentsAvailableModel(IModel<DocumentsPackageContentDocument> documentsPackageContentDocumentModel) {
			this.documentsPackageContentDocumentModel = documentsPackageContentDocumentModel;
		}

		@Override
		public String getObject() {
			// The wrapped model is read once here, so all three appends see the same document.
			final DocumentsPackageContentDocument packageContentDocument = documentsPackageContentDocumentModel.getObject();
			if (packageContentDocument != null) {
				final StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(packageContentDocument.getProvidedDocument() != null ? "ProvidedDocument" : "");
				// The separator needs both parts, so both present gives "ProvidedDocument +
				// RequestedDocument", only the requested one gives "RequestedDocument", and
				// neither gives an empty string rather than null.
				stringBuilder.append(packageContentDocument.getProvidedDocument() != null && packageContentDocument.getRequestedDocument() != null ? " + " : "");
				stringBuilder.append(packageContentDocument.getRequestedDocument() != null ? "RequestedDocument" : "");
				return stringBuilder.toString();
			}
			return null;
		}

		/**
		 * Exposes the wrapped model so the panel can base visibility on the document instead of
		 * this derived text.
		 */
		public IModel<DocumentsPackageContentDocument> getParent() {
			return this.documentsPackageContentDocumentModel;
		}
	}

	/**
	 * A read-only model that gives the code of the signature level, or null if none is set.
	 */
	private static class IndicatingCodeSignatureAvailableModel extends AbstractReadOnlyModel<String> {

		/**
		 * The lazy signature-level path from the enclosing panel.
		 */
		private IModel<CodeSignatureLevelType> codeSignatureLevelTypeIModel;

		IndicatingCodeSignatureAvailableModel(IModel<CodeSignatureLevelType> codeSignatureLevelTypeIModel) {
			this.codeSignatureLevelTypeIModel = codeSignatureLevelTypeIModel;
		}

		@Override
		public String getObject() {
			if (codeSignatureLevelTypeIModel.getObject() != null) {
				// Null comes back both when no level is set and when the level's code is null.
				return codeSignatureLevelTypeIModel.getObject().getCode();
			}
			return null;
		}

		/**
		 * Lets the panel's visibility check look at the level object rather than its code.
		 */
		public IModel<CodeSignatureLevelType> getParent() {
			return codeSignatureLevelTypeIModel;
		}
	}
}
