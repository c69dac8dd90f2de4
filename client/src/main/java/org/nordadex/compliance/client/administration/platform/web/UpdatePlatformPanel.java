package org.nordadex.compliance.client.administration.platform.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import java.io.Serializable;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.RequiredTextField;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.platform.service.PlatformService;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;
import org.nordadex.compliance.client.base.lambda.LambdaLink;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;
import org.nordadex.compliance.client.base.web.CustomFeedbackPanel;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;
import org.nordadex.compliance.client.persistence.administration.domain.Platform;

/**
 * The panel's model object is the PlatformDTO being edited, and the two text fields read and write
 * its properties. When validation passes, submit saves it, updates the session copy if this
 * platform is the selected one, and goes to the platform list. When validation fails, submit
 * repaints the form instead. New and edit pages differ only in the DTO they pass in.
 */
class UpdatePlatformPanel extends GenericPanel<PlatformDTO>
{
	@Inject
	private PlatformService platformService;

	@Inject
	private PageRegistry pageRegistry;

	public UpdatePlatformPanel(final String id, IModel<PlatformDTO> platformModel)
	{
		super(id, platformModel);

		BootstrapForm<Object> form = new BootstrapForm<>("form");
		form.setOutputMarkupId(true);
		add(form);

		// The feedback panel sits inside the form, so repainting the form on error also shows the
		// messages.
		form.add(new CustomFeedbackPanel("feedback"));

		// The lazy model is bound to platformModel, so the field reads and writes designation on
		// whatever object that model holds.
		RequiredTextField<String> designationField = new RequiredTextField<>("designation", LazyModel.model(LazyModel.from(Platform.class).getDesignation()).bind(platformModel));
		designationField.setLabel(new ResourceModel("label.designation"));
		form.add(designationField);

		RequiredTextField<String> wsPortField = new RequiredTextField<>("wsPort", LazyModel.model(LazyModel.from(Platform.class).getWsPort()).bind(platformModel));
		wsPortField.setLabel(new ResourceModel("label.wsport"));
		// a changed port must not already be used by another platform
		wsPortField.add((IValidator<String> & Serializable) validatable -> {
			String newWsPort = validatable.getValue();
			// The model still holds the stored value during validation, so an unchanged port skips
			// the lookup. For example, keeping 8080 on its own platform passes, while changing to
			// a port another platform uses fails. For a new DTO the old value is null, so any
			// existing port fails.
			String oldWsPort = validatable.getModel().getObject();
			if (!StringUtils.equals(oldWsPort, newWsPort) && platformService.existsByWsPort(newWsPort))
			{
				// Failing the check leaves the model unchanged and submit goes to onError.
				validatable.error(new ValidationError(getString("error.wsPortAlreadyExists")));
			}
		});
		form.add(wsPortField);

		// Cancel goes back to the list.
		form.add(new LambdaLink("cancel", () -> pageRegistry.goToPage(PageId.PLATFORM_LIST)));

		form.add(new CustomLaddaAjaxButton("submit", new ResourceModel("button.save"), form, Buttons.Type.Primary)
		{
			@Override protected void onSubmit(final AjaxRequestTarget target, final Form<?> form)
			{
				// The fields have already written into the panel's DTO, so that object is what
				// gets saved.
				PlatformDTO savedPlatform = platformService.savePlatform(UpdatePlatformPanel.this.getModelObject());
				PlatformAndUser sessionPlatformAndUser = TestClientSession.get().getPlatformAndUser();
				// If the saved platform is the one selected in the session, the session copy is
				// replaced with the returned DTO, so it shows the new designation and port.
				if (sessionPlatformAndUser.getPlatform() != null && sessionPlatformAndUser.getPlatform().getId() == (savedPlatform.getId())) {
					sessionPlatformAndUser.setPlatform(savedPlatform);
				}
				pageRegistry.goToPage(PageId.PLATFORM_LIST);
			}

			@Override protected void onError(final AjaxRequestTarget target, final Form<?> form)
			{
				// Repainting the form shows the feedback messages and keeps the entered values.
				target.add(form);
			}
		});
	}
}
