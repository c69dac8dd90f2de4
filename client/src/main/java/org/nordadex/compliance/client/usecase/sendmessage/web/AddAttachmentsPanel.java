/*
 * Shows one of two attachment forms, categorized or non-categorized, both built on the same
 * AttachmentsDTO model. The choice lives in panelVisibilityType: the constructor derives it from
 * the request message type, and each child reads it in onConfigure before every render, so
 * changing the field switches forms. setVisibility changes the choice at runtime and also clears
 * both forms' model objects and calls their initCategories.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.nordadex.api.domain.RequestMessageType;
import org.nordadex.api.domain.request.AttachmentsDTO;

/**
 * Panel for adding attachments categorized- and non-categorized.
 *
 */
public class AddAttachmentsPanel extends GenericPanel<AttachmentsDTO> {

	private PanelVisibilityType panelVisibilityType;

	private final AddCategorizedAttachmentsPanel addCategorizedAttachmentsPanel;

	private final AddNonCategorizedAttachmentsPanel addNonCategorizedAttachmentsPanel;

	private enum PanelVisibilityType {
		CATEGORIZED_ATTACHMENT_FORM, NON_CATEGORIZED_ATTACHMENT_FORM
	}

	public AddAttachmentsPanel(String id, IModel<AttachmentsDTO> model) {
		// A null message type makes getVisibilityByRequestMessageType pick the non-categorized
		// form.
		this(id, model, null);
	}

	/**
	 * Add both categorized and non-categorized attachment forms.
	 */
	public AddAttachmentsPanel(String id, IModel<AttachmentsDTO> model, RequestMessageType requestMessageType) {
		super(id, model);

		panelVisibilityType = getVisibilityByRequestMessageType(requestMessageType);

		addCategorizedAttachmentsPanel = new AddCategorizedAttachmentsPanel("addCategorizedAttachmentsPanel", model) {

			@Override
			protected void onConfigure() {
				// Visibility is recomputed from the field on every configure rather than fixed at
				// construction, so later changes to panelVisibilityType are followed.
				setVisible(AddAttachmentsPanel.this.panelVisibilityType.equals(PanelVisibilityType.CATEGORIZED_ATTACHMENT_FORM));
			}

		};
		add(addCategorizedAttachmentsPanel);

		addNonCategorizedAttachmentsPanel = new AddNonCategorizedAttachmentsPanel("addNonCategorizedAttachmentsPanel",
				model) {

			@Override
			protected void onConfigure() {
				setVisible(AddAttachmentsPanel.this.panelVisibilityType.equals(PanelVisibilityType.NON_CATEGORIZED_ATTACHMENT_FORM));
			}

		};
		add(addNonCategorizedAttachmentsPanel);
	}

	public void setVisibility(PanelVisibilityType panelVisibilityType) {
		this.panelVisibilityType = panelVisibilityType;

		// setVisible is called directly so the change applies at once; onConfigure would set the
		// same value on the next render anyway.
		addNonCategorizedAttachmentsPanel
				.setVisible(panelVisibilityType.equals(PanelVisibilityType.NON_CATEGORIZED_ATTACHMENT_FORM));
		// Both forms are cleared whichever one becomes visible, so entries typed into either are
		// dropped, then initCategories is called on each.
		addNonCategorizedAttachmentsPanel.getModelObject().clear();
		addNonCategorizedAttachmentsPanel.initCategories();

		addCategorizedAttachmentsPanel
				.setVisible(panelVisibilityType.equals(PanelVisibilityType.CATEGORIZED_ATTACHMENT_FORM));
		addCategorizedAttachmentsPanel.getModelObject().clear();
		addCategorizedAttachmentsPanel.initCategories();
	}

	public static PanelVisibilityType getVisibilityByRequestMessageType(RequestMessageType requestMessageType) {
		// OFFER or PARTICIPATION yields CATEGORIZED_ATTACHMENT_FORM; any other type, or null,
		// yields NON_CATEGORIZED_ATTACHMENT_FORM. The null check comes first, so null never
		// reaches equals.
		return requestMessageType != null
				&& (requestMessageType.equals(RequestMessageType.OFFER)
						|| requestMessageType.equals(RequestMessageType.PARTICIPATION))
								? PanelVisibilityType.CATEGORIZED_ATTACHMENT_FORM
								: PanelVisibilityType.NON_CATEGORIZED_ATTACHMENT_FORM;
	}
}
