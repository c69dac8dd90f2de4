package org.nordadex.compliance.client.base.web.component;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.BootstrapAjaxButton;
import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.ladda.LaddaAjaxCallListener;

import java.io.Serializable;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.nordadex.compliance.client.base.web.behavior.CustomLaddaBehavior;

/**
 * Ajax submit button showing a Ladda spinner while the request runs; the spinner script comes from the
 * client's own resources ({@link CustomLaddaBehavior}).
 */
public class CustomLaddaAjaxButton extends BootstrapAjaxButton {

	public CustomLaddaAjaxButton(String id, Buttons.Type type) {
		super(id, type);
	}

	public CustomLaddaAjaxButton(String id, IModel<String> model, Form<?> form, Buttons.Type type) {
		super(id, model, form, type);
	}

	@Override
	protected void onInitialize() {
		super.onInitialize();
		// Adds the client's own spinner behavior once the button is initialized.
		add(new CustomLaddaBehavior());
	}

	@Override
	protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
		super.updateAjaxAttributes(attributes);
		// The listener starts the spinner when an Ajax call begins and stops it when the call
		// ends.
		attributes.getAjaxCallListeners().add(new LaddaAjaxCallListener());
	}

	@Override
	protected <L extends Serializable> Component newLabel(String markupId, IModel<L> model) {
		Component label = super.newLabel(markupId, model);
		// The ladda-label class lets Ladda style the label while the spinner is shown.
		label.add(AttributeModifier.append("class", "ladda-label"));
		return label;
	}

	/**
	 * Sets the label from a model holding the label model, e.g. {@code Model.of(new ResourceModel(key))}.
	 */
	public CustomLaddaAjaxButton setLabel(Model<? extends IModel<String>> labelModel) {
		// Unwraps the outer model once. A model placed into labelModel later is not picked up.
		setLabel(labelModel.getObject());
		return this;
	}
}
