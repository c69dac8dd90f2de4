/*
 * Page mounted at /newPlatformUser.html that starts a fresh PlatformUserDTO. It binds that user to
 * the platform named by the platformId page parameter and hands it to UpdatePlatformUserPanel. The
 * breadcrumbs are shared with the user list page.
 */
package org.nordadex.compliance.client.administration.platform.web.user;

import javax.inject.Inject;

import org.apache.wicket.model.Model;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.wicketstuff.annotation.mount.MountPath;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.base.web.AdministrationBasePage;
import org.nordadex.compliance.client.administration.base.web.BreadcrumbsModel;
import org.nordadex.compliance.client.administration.platform.service.PlatformService;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.web.PageParamsBuilder;

@MountPath("/newPlatformUser.html")
@IdentifiedBy(PageId.NEW_PLATFORMUSER)
public class NewPlatformUserPage extends AdministrationBasePage
{
	@Inject
	private PlatformService platformService;

	public NewPlatformUserPage(PageParameters parameters)
	{
		super(parameters);
		PlatformUserDTO user = new PlatformUserDTO();
		// The platform is set before the panel is built because the panel reads the platform's id
		// at construction for its cancel link. It also uses the platform for the user-name check.
		user.setPlatform(platformService.findPlatformById(parameters.get(PageParamsBuilder.PLATFORM_ID).toLong()));
		add(new UpdatePlatformUserPanel("newUser", new Model<>(user)));
	}

	@Override
	protected BreadcrumbsModel getBreadcrumbsModel()
	{
		// Uses the same parameters that hold PLATFORM_ID, so the trail leads back to this
		// platform's user list.
		return PlatformUsersPage.breadcrumbs(platformService, getPageParameters(), PageId.NEW_PLATFORMUSER);
	}
}
