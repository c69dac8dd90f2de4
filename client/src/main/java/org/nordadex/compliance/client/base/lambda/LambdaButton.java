/*
 * Form button that runs the stored Action each time its form is submitted through it.
 */
package org.nordadex.compliance.client.base.lambda;

import org.apache.wicket.markup.html.form.Button;

public class LambdaButton extends Button {
	
	private Action onSubmit;

	public LambdaButton(String id, Action onSubmit) {
		super(id);
		this.onSubmit = onSubmit;
	}

	@Override
	public void onSubmit() {
		onSubmit.execute();
	}
}
