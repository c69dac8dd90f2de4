package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage;

import org.apache.wicket.MarkupContainer;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;

/**
 * A panel that edits part of a business message on working copies (e.g. lists) and writes them into its model when
 * the form is submitted, before the submit handlers read the message: {@link #preprocessSubmit()}.
 */
public abstract class PreprocessingParameterPanel<T> extends GenericPanel<T> {

	public PreprocessingParameterPanel(String id, IModel<T> model) {
		super(id, model);
	}

	/**
	 * Writes the panel's working copies into its model.
	 */
	public abstract void preprocessSubmit();

	/**
	 * Calls {@link #preprocessSubmit()} of the outermost preprocessing panels in the container (each writes its inner
	 * ones).
	 */
	public static void preprocessSubmits(MarkupContainer container) {
		// Visits the children in tree order and calls only the preprocessing panels it meets,
		// never any other component.
		container.visitChildren(PreprocessingParameterPanel.class, (panel, visit) -> {
			((PreprocessingParameterPanel<?>) panel).preprocessSubmit();
			// Stops at the first preprocessing panel on each branch. A nested one is written by
			// its outer panel, so visiting it here as well would write it a second time.
			visit.dontGoDeeper();
		});
	}
}
