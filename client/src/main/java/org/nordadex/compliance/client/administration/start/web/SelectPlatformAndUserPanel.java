/*
 * Builds the start form where the user picks a platform, then one of its users, then a context of
 * that user, plus an interface version, and then moves to the history page. Platform and user are
 * properties of the PlatformAndUser model passed in, while the version is bound to the session.
 * Each choice resets the choices below it: a new platform clears user and context, and a new user
 * clears context. Ajax then repaints the affected parts. Submitting copies the selections into the
 * session.
 */
package org.nordadex.compliance.client.administration.start.web;

import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.select.BootstrapSelect;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.platform.web.model.AllPlatformsModel;
import org.nordadex.compliance.client.administration.platform.web.model.AllUsersOfPlatformModel;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;
import org.nordadex.compliance.client.base.web.behavior.AutoHeightBehavior;
import org.nordadex.locator.NordadexClientInterfaceVersion;

class SelectPlatformAndUserPanel extends Panel {

	@Inject
	private PageRegistry pageRegistry;

	private final ContextSelectionPanel contextSelectionPanel;
	private final Button submitLink;
	private final BootstrapSelect<PlatformUserDTO> userChoice;

	public SelectPlatformAndUserPanel(String wicketId, IModel<PlatformAndUser> model) {
		super(wicketId, model);

		// Platform
		Form<PlatformAndUser> form = new Form<PlatformAndUser>("form");
		add(form);

		// Property models over the passed PlatformAndUser, so platform and user selections are
		// written into that object.
		IModel<PlatformDTO> platformModel = LazyModel.model(LazyModel.from(PlatformAndUser.class).getPlatform()).bind(model);

		IModel<PlatformUserDTO> userModel = LazyModel.model(LazyModel.from(PlatformAndUser.class).getUser()).bind(model);

		IModel<NordadexClientInterfaceVersion> versionModel = LazyModel.model(
		    LazyModel.from(TestClientSession.class).getVersion()).bind(TestClientSession.get());
		// Each time the panel is built, the session version is set to VERSION_4_6, replacing any
		// earlier choice.
		versionModel.setObject(NordadexClientInterfaceVersion.VERSION_4_6);

		// The handlers refer to contextSelectionPanel, which is assigned below; this works because
		// they run only after construction has finished.
		submitLink = new Button("submitButton") {
			@Override
			public void onSubmit() {
				// Stores the platform-and-user object and the selected context in the session
				// before navigating, so the history page can read them.
				TestClientSession.get().setPlatformAndUser(model.getObject());
				TestClientSession.get().setContext(contextSelectionPanel.getContext());
				pageRegistry.goToPage(PageId.HISTORY);
			}

			@Override
			protected void onConfigure() {
				// This is evaluated on every render, so the Ajax repaints of this button in the
				// change handlers below refresh its enabled state.
				setEnabled(platformModel.getObject() != null &&
						userModel.getObject() != null &&
						contextSelectionPanel.getContext() != null);
			}
		};

		contextSelectionPanel = new ContextSelectionPanel("contextSelectionPanel", userModel) {
			@Override
			protected void onConfigure() {
				// The inner select and toggle are enabled only after both a platform and a user
				// have been chosen.
				setChildrenEnabled(platformModel.getObject() != null && userModel.getObject() != null);
			}

			@Override
			protected void onSelectionChange(AjaxRequestTarget target) {
				// Repaints the button so that its enabled state reflects whether a context is now
				// selected.
				target.add(submitLink);
			}

			@Override
			protected void onSave(AjaxRequestTarget target, ContextDTO context) {
				target.add(submitLink);
			}
		};
		// The panel needs a markup id so the user and platform handlers can repaint it.
		contextSelectionPanel.setOutputMarkupId(true);
		form.add(contextSelectionPanel);

		// The user list is derived from the currently selected platform.
		IModel<List<PlatformUserDTO>> userChoicesModel = new AllUsersOfPlatformModel(platformModel);
		IChoiceRenderer<PlatformUserDTO> userChoiceRenderer = new PlatformUserChoiceRenderer();
		userChoice = new BootstrapSelect<PlatformUserDTO>("userChoice", userModel, userChoicesModel, userChoiceRenderer) {
			@Override
			protected void onConfigure() {
				// Detaching forces the user list to reload for a newly chosen platform.
				getChoicesModel().detach();
				setEnabled(platformModel.getObject() != null);
			}
		};
		userChoice.setNullValid(true);
		userChoice.add(new AjaxFormComponentUpdatingBehavior("change") {
			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				// The selected context belonged to the previous user, so it is cleared and the
				// context panel repainted.
				contextSelectionPanel.setContext(null);
				target.add(submitLink, contextSelectionPanel);
			}
		});
		// The select needs a markup id so the platform handler can repaint it.
		userChoice.setOutputMarkupId(true);
		form.add(userChoice);

		IModel<List<PlatformDTO>> platformChoicesModel = new AllPlatformsModel();
		IChoiceRenderer<PlatformDTO> platformChoiceRenderer = new PlatformChoiceRenderer();
		BootstrapSelect<PlatformDTO> platformChoice = new BootstrapSelect<>("platformChoice", platformModel, platformChoicesModel, platformChoiceRenderer);
		platformChoice.setNullValid(true);
		platformChoice.add(new AjaxFormComponentUpdatingBehavior("change") {
			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				// For example, switching platform after a user and a context were picked clears
				// both, and the repainted submit button stays disabled until a user and a context
				// are chosen again.
				userModel.setObject(null);
				contextSelectionPanel.setContext(null);
				target.add(submitLink, userChoice, contextSelectionPanel);
			}
		});
		form.add(platformChoice);

		form.add(submitLink);

		// Version
		BootstrapSelect<NordadexClientInterfaceVersion> versionChoice = new BootstrapSelect<NordadexClientInterfaceVersion>("versionChoice", versionModel, Arrays.asList(NordadexClientInterfaceVersion.values()), new NordadexClientInterfaceVersionChoiceRenderer());
		// The version select offers no empty option, so one version is always shown as selected.
		versionChoice.setNullValid(false);
		form.add(versionChoice);

		// Links to the platform list and the enrollment page
		WebMarkupContainer additionalLinksRow = new WebMarkupContainer("additionalLinksRow");
		additionalLinksRow.add(new AutoHeightBehavior());
		form.add(additionalLinksRow);
		additionalLinksRow.add(new Link<Void>("platformsLink") {
			@Override
			public void onClick() {
				pageRegistry.goToPage(PageId.PLATFORM_LIST);
			}
		});

		additionalLinksRow.add(new Link<Void>("enrollmentLink") {
			@Override
			public void onClick() {
				pageRegistry.goToPage(PageId.ENROLLMENT);
			}
		});

	}

}
