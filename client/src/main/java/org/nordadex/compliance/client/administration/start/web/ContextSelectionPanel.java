/*
 * Offers a drop-down of the user's contexts, plus a dropdown holding a form for creating a new
 * context. The selected context is read and written directly through the session's context
 * property, and the list comes from a ContextsModel built on the given user model. The select and
 * the toggle are enabled only while that user model holds a user. Saving a new context selects it,
 * reloads the list and repaints the select before calling the subclass's onSave. Selection changes
 * go to onSelectionChange.
 */
package org.nordadex.compliance.client.administration.start.web;

import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.select.BootstrapSelect;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.platform.web.model.ContextsModel;

public abstract class ContextSelectionPanel extends Panel {
	private final BootstrapSelect<ContextDTO> contextChoice;

	private final Button newContextDropdownToggle;

	public ContextSelectionPanel(String id, IModel<PlatformUserDTO> userModel) {
		super(id, userModel);

		TestClientSession session = TestClientSession.get();
		// The lazy model is bound to the session, so the select shows the session's context and
		// any change goes straight back to the session.
		IModel<ContextDTO> contextModel =
				LazyModel.model(LazyModel.from(session).getContext());
		final ContextsModel contextChoicesModel = new ContextsModel(userModel);
		IChoiceRenderer<ContextDTO> contextChoiceRenderer = new ContextChoiceRenderer();
		contextChoice = new BootstrapSelect<ContextDTO>("contextChoice", contextModel, contextChoicesModel, contextChoiceRenderer) {
			@Override
			protected void onConfigure() {
				// Detaching the choices on every configure makes the list reload on each render,
				// so it reflects a changed user or a newly saved context.
				getChoicesModel().detach();
				setEnabled(userModel.getObject() != null);
			}
		};
		// Allows an empty choice; when it is selected, getContext returns null.
		contextChoice.setNullValid(true);
		contextChoice.add(new AjaxFormComponentUpdatingBehavior("change") {
			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				onSelectionChange(target);
			}
		});
		add(contextChoice);

		final WebMarkupContainer newContextContainer = new WebMarkupContainer("newContextContainer");
		add(newContextContainer);

		newContextDropdownToggle = new Button("newContextDropdownToggle") {
			@Override
			protected void onConfigure() {
				setEnabled(userModel.getObject() != null);
			}
		};
		newContextContainer.add(newContextDropdownToggle);

		final ContextFormPanel contextFormPanel = new ContextFormPanel("createNewContextFormPanel") {
			@Override
			protected void onSave(AjaxRequestTarget target, ContextDTO context) {
				// Selects the new context, then detaches the list so that the repaint includes the
				// new entry.
				contextModel.setObject(context);
				contextChoicesModel.detach();
				target.add(contextChoice);
				ContextSelectionPanel.this.onSave(target, context);
			}
		};
		newContextContainer.add(contextFormPanel);

		// When the bootstrap dropdown holding the form closes, the form's input and model are
		// cleared, so the form is empty the next time it opens.
		newContextContainer.add(new AjaxEventBehavior("hidden.bs.dropdown") {
			@Override
			protected void onEvent(AjaxRequestTarget target) {
				contextFormPanel.reset(target);
			}
		});
	}

	public void setContext(ContextDTO context) {
		contextChoice.setModelObject(context);
	}

	public ContextDTO getContext() {
		return contextChoice.getModelObject();
	}

	public Component setChildrenEnabled(boolean enabled) {
		contextChoice.setEnabled(enabled);
		newContextDropdownToggle.setEnabled(enabled);
		// Returns this panel so calls can be chained.
		return this;
	}

	protected abstract void onSelectionChange(AjaxRequestTarget target);

	protected abstract void onSave(AjaxRequestTarget target, ContextDTO context);
}
