/*
 * Form panel for creating or editing a platform user, shared by the new and edit pages. The user's
 * fields are edited through UserDataPanel on this panel's model. An Ajax submit first refuses a
 * user name already held by another user of the same platform. It then saves the user and swaps in
 * the saved copy if the session holds that user, and returns to the platform's user list. Cancel
 * goes back to the same list without saving.
 */
package org.nordadex.compliance.client.administration.platform.web.user;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import javax.inject.Inject;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.base.web.UserDataPanel;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserService;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;
import org.nordadex.compliance.client.base.lambda.LambdaLink;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;
import org.nordadex.compliance.client.base.web.PageParamsBuilder;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;

/** Form of a new or existing user of a platform; a user name taken on the platform is refused. */
class UpdatePlatformUserPanel extends GenericPanel<PlatformUserDTO>
{
	@Inject
	private PlatformUserService platformUserService;

	@Inject
	private PageRegistry pageRegistry;

	public UpdatePlatformUserPanel(final String id, IModel<PlatformUserDTO> platformUserModel)
	{
		super(id, platformUserModel);
		BootstrapForm<Void> form = new BootstrapForm<>("form");
		form.setOutputMarkupId(true);
		add(form);
		UserDataPanel userData = new UserDataPanel("userData", platformUserModel);
		form.add(userData);
		// Built once at construction, so the model's user must already have a platform with an id;
		// a null platform throws here.
		PageParameters usersPage = new PageParamsBuilder().withPlatformId(platformUserModel.getObject().getPlatform().getId()).build();
		form.add(new LambdaLink("cancel", () -> pageRegistry.goToPage(PageId.PLATFORMUSERS, usersPage)));
		form.add(new CustomLaddaAjaxButton("submit", new ResourceModel("button.save"), form, Buttons.Type.Primary)
		{
			@Override protected void onSubmit(final AjaxRequestTarget target, final Form<?> form)
			{
				PlatformUserDTO user = UpdatePlatformUserPanel.this.getModelObject();
				PlatformUserDTO sameName = platformUserService.findByUsernameAndPlatform(user.getUsername(), user.getPlatform());
				// A match with the same id is the user being edited and passes. For a new user,
				// whose id is null, any match is refused, because equals(null) is false.
				if (sameName != null && !sameName.getId().equals(user.getId())) {
					// The error is placed on UserDataPanel's username child, and the form is
					// re-rendered so it shows; nothing is saved.
					userData.get("username").error(getString("error.usernameAlreadyExists"));
					target.add(form);
					return;
				}
				PlatformUserDTO savedUser = platformUserService.savePlatformUser(user);
				PlatformAndUser sessionPlatformAndUser = TestClientSession.get().getPlatformAndUser();
				// If the session holds this user, it is replaced with the saved copy so the
				// session does not keep the old name or password hash.
				if (sessionPlatformAndUser.getUser() != null && savedUser.getId().equals(sessionPlatformAndUser.getUser().getId())) {
					sessionPlatformAndUser.setUser(savedUser);
				}
				pageRegistry.goToPage(PageId.PLATFORMUSERS, usersPage);
			}

			@Override protected void onError(final AjaxRequestTarget target, final Form<?> form)
			{
				// Validation failed, so the form is re-rendered to show the field errors.
				target.add(form);
			}
		});
	}
}
