package org.nordadex.compliance.server.web.usecase.basepage;

import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.GenericWebPage;
import org.apache.wicket.model.IModel;
import org.nordadex.compliance.client.base.web.assets.CustomCssResourceReference;
import org.nordadex.compliance.client.base.web.assets.ThirdPartyCssResourceLocator;
import org.nordadex.compliance.server.domain.UiOperationType;

/**
 * Base of the pages that edit what mock server B answers for one operation: the layout, the styles, and the
 * operation.
 *
 * @param <T> type of the edited object
 */
public abstract class AbstractOperationBasePage<T> extends GenericWebPage<T> {

	private final UiOperationType uiOperationType;

	protected AbstractOperationBasePage(IModel<T> model, UiOperationType uiOperationType) {
		super(model);
		this.uiOperationType = uiOperationType;
	}

	public UiOperationType getUiOperationType() {
		return uiOperationType;
	}

	@Override
	public void renderHead(IHeaderResponse response) {
		// Keeps the head contributions of the superclass and components.
		super.renderHead(response);
		response.render(CssHeaderItem.forReference(ThirdPartyCssResourceLocator.getFontAwesomeCssResourceReference()));
		response.render(CssHeaderItem.forReference(ThirdPartyCssResourceLocator.getAnimateCssResourceReference()));
		// Rendered after the third-party styles so its rules come later in the head and can
		// override theirs.
		response.render(CssHeaderItem.forReference(CustomCssResourceReference.get()));
	}
}
