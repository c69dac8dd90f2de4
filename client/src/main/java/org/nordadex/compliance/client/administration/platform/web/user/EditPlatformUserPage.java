/*
 * Page mounted at /editPlatformUser.html that reads a user id from its page parameters. It loads
 * that user together with its platform and shows it in an UpdatePlatformUserPanel on a plain
 * model. The breadcrumbs come from PlatformUsersPage.breadcrumbs, with this page as the last
 * crumb.
 */
package org.nordadex.compliance.client.administration.platform.web.user;

import javax.inject.Inject;

import org.apache.wicket.model.Model;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.wicketstuff.annotation.mount.MountPath;
import org.nordadex.compliance.client.administration.base.web.AdministrationBasePage;
import org.nordadex.compliance.client.administration.base.web.BreadcrumbsModel;
import org.nordadex.compliance.client.administration.platform.service.PlatformService;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserService;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.web.PageParamsBuilder;

@MountPath("/editPlatformUser.html")
@IdentifiedBy(PageId.EDIT_PLATFORMUSER)
public class EditPlatformUserPage extends AdministrationBasePage
{
	@Inject
	private PlatformService platformService;

	@Inject
	private PlatformUserService platformUserService;

	public EditPlatformUserPage(PageParameters parameters)
	{
		super(parameters);
		// toLong throws if the parameter is missing or not a number, so this page can only be
		// built with a valid user id.
		Long userId = parameters.get(PageParamsBuilder.PLATFORMUSER_ID).toLong();
		add(new UpdatePlatformUserPanel("editUser", new Model<>(platformUserService.findPlatformUserByIdWithPlatform(userId))));
	}

	@Override
	protected BreadcrumbsModel getBreadcrumbsModel()
	{
		// The page parameters must also carry the platform id, because breadcrumbs reads it to
		// build the platform and Users crumbs.
		return PlatformUsersPage.breadcrumbs(platformService, getPageParameters(), PageId.EDIT_PLATFORMUSER);
	}
}
