/*
 * Renders three row actions for one platform (edit users, delete, edit) and hands each click to an
 * abstract method. The subclass decides what these do, and PlatformListPanel supplies them for
 * every list row.
 */
package org.nordadex.compliance.client.administration.platform.web;

import de.agilecoders.wicket.extensions.markup.html.bootstrap.confirmation.ConfirmationConfig;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.compliance.client.base.lambda.LambdaLink;
import org.nordadex.compliance.client.base.web.CustomConfirmationBehavior;
import org.nordadex.compliance.client.base.web.UIComponentConfigFactory;

/**
 * The panel is abstract, so each use must implement all three callbacks. The same platform model
 * is passed to each callback.
 */
abstract class PlatformActionsPanel extends Panel
{

	public PlatformActionsPanel(final String id, final IModel<PlatformDTO> platformModel)
	{
		super(id);
		add(new LambdaLink("editUsers", () -> editUsers(platformModel)));

		// Delete is an Ajax link, unlike the other two links, so the callback gets a request
		// target and can repaint part of the page in place.
		AjaxLink deletePlatformLink = new AjaxLink("deletePlatform") {
			@Override public void onClick(final AjaxRequestTarget target)
			{
				deletePlatform(target, platformModel);
			}
		};
		// The confirmation title is read from the resource key confirmation.title through this
		// panel's resource lookup.
		ConfirmationConfig config = UIComponentConfigFactory.createConfirmationConfig()
			.withTitle(getString("confirmation.title"));
		deletePlatformLink.add(new CustomConfirmationBehavior(config));
		add(deletePlatformLink);

		add(new LambdaLink("editPlatform", () -> editPlatform(platformModel)));
	}

	protected abstract void editUsers(final IModel<PlatformDTO> platformModel);
	protected abstract void deletePlatform(AjaxRequestTarget target, final IModel<PlatformDTO> platformModel);
	protected abstract void editPlatform(final IModel<PlatformDTO> platformModel);
}
