/*
 * A hidden-by-default form for composing a new DocumentsPackageContent and appending it to a
 * shared list. The fields edit a draft object held in this panel's own model, each through a
 * CreateOnWriteModel naming one property of the draft. On submit the draft goes into the list, a
 * fresh empty draft replaces it, the panel flips its visibility flag, and the list panel is
 * repainted. Other code shows or hides the form by calling toggleVisibility, and onConfigure
 * applies the flag before each render.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.documentspackagecontent;

import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.NumberTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.nordadex.codelists.xsd._4.CodeSignatureLevelType;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.CodePanel;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.SignatureCode;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uimodel.CreateOnWriteModel;
import org.nordadex.documents.xsd._4.DocumentsPackageContent;
import org.nordadex.documents.xsd._4.DocumentsPackageContentDocument;

class NewDocumentsPackageContentPanel extends GenericPanel<DocumentsPackageContent> {

	/**
	 * Starts false, so the form stays hidden until toggleVisibility is first called.
	 */
	private boolean visibility;

	NewDocumentsPackageContentPanel(String id, final DocumentsPackageContentListPanel documentsPackageContentListPanel, final IModel<List<DocumentsPackageContent>> model) {
		// The draft is not yet in the list; it only joins the list when the add button is
		// submitted.
		super(id, new Model<DocumentsPackageContent>(new DocumentsPackageContent()));
		setOutputMarkupId(true);

		final Form<?> form = new BootstrapForm("form");
		form.add(new TextField<>("displayName", new CreateOnWriteModel<>(DocumentsPackageContent.class, getModel(), "displayName")));
		form.add(new TextField<>("documentID", new CreateOnWriteModel<>(DocumentsPackageContent.class, getModel(), "documentID")));
		form.add(new TextField<>("category", new CreateOnWriteModel<>(DocumentsPackageContent.class, getModel(), "category")));
		// Passing BigInteger.class makes the field convert the typed number to BigInteger before
		// it is written to categorySortIndex.
		form.add(new NumberTextField<BigInteger>("categorySortIndex", new CreateOnWriteModel(DocumentsPackageContent.class, getModel(), "categorySortIndex"), BigInteger.class));
		form.add(new TextField<>("processingApplicationURL", new CreateOnWriteModel<>(DocumentsPackageContent.class, getModel(), "processingApplicationURL")));
		form.add(new CodePanel("minimumSignatureLevelDocumentPanel", new CreateOnWriteModel<>(DocumentsPackageContent.class, getModel(), "minimumSignatureLevelDocument"), Arrays.asList(SignatureCode.getNames()), CodeSignatureLevelType.class, new ResourceModel("label.minimumSignatureLevelDocument")));

		// The nested document is bound to the draft's "document" property and edited in its own
		// sub-panel inside this form.
		final IModel<DocumentsPackageContentDocument> documentsPackageContentDocumentModel = new CreateOnWriteModel<>(DocumentsPackageContent.class, getModel(), "document");
		final DocumentsPackageContentDocumentPanel documentsPackageContentDocumentPanel = new DocumentsPackageContentDocumentPanel("documentsPackageContentDocumentPanel", documentsPackageContentDocumentModel);
		form.add(documentsPackageContentDocumentPanel);

		final AjaxButton addDocumentsPackageContent = new AjaxButton("addDocumentsPackageContent") {
			@Override
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
				super.onSubmit(target, form);
				IModel<DocumentsPackageContent> inputModel = NewDocumentsPackageContentPanel.this.getModel();
				// Appends to the list in place, so the list behind the model must accept
				// additions.
				model.getObject().add(inputModel.getObject());
				// A new instance is needed after the add, because otherwise later edits in this
				// form would change the entry just put into the list.
				inputModel.setObject(new DocumentsPackageContent());
				// The button is only clickable while the form is showing, so the toggle hides it
				// again.
				NewDocumentsPackageContentPanel.this.toggleVisibility();
				// Repaints the list panel so the new entry appears.
				target.add(documentsPackageContentListPanel);
			}
		};
		form.add(addDocumentsPackageContent);
		add(form);
	}

	@Override
	protected void onConfigure() {
		// Reapplies the flag on each render, so a toggle takes effect when the panel is next
		// rendered.
		setVisible(visibility);
	}

	void toggleVisibility() {
		visibility = !visibility;
	}

	boolean getVisibility() {
		return visibility;
	}
}
