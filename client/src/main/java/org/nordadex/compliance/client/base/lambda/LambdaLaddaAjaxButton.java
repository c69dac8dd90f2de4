/*
 * Ajax submit button built on CustomLaddaAjaxButton that runs the given AjaxAction on submit.
 */
package org.nordadex.compliance.client.base.lambda;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;

public class LambdaLaddaAjaxButton extends CustomLaddaAjaxButton {
	
	private AjaxAction onSubmit;

	public LambdaLaddaAjaxButton(String id, Buttons.Type type, AjaxAction onSubmit) {
		super(id, type);
		this.onSubmit = onSubmit;
	}

	/**
	 * Only the request target reaches the action and the form is dropped, so the action must reach
	 * form state through its own references.
	 */
	@Override
	protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
		onSubmit.execute(target);
	}
	
}
