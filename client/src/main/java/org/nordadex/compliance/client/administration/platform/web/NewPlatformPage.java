/*
 * Shows the platform form for creating a platform, starting from a fresh, empty PlatformDTO. The
 * breadcrumb trail has no platform-name crumb, because no platform exists yet.
 */
package org.nordadex.compliance.client.administration.platform.web;

import org.apache.wicket.model.Model;
import org.wicketstuff.annotation.mount.MountPath;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.compliance.client.administration.base.web.AdministrationBasePage;
import org.nordadex.compliance.client.administration.base.web.Breadcrumb;
import org.nordadex.compliance.client.administration.base.web.BreadcrumbsModel;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;

@MountPath("/newPlatform.html")
@IdentifiedBy(PageId.NEW_PLATFORM)
public class NewPlatformPage extends AdministrationBasePage
{
	public NewPlatformPage()
	{
		// queue lets Wicket place the panel by markup hierarchy instead of a fixed parent. The
		// form fills in the new DTO, and the panel's save button hands it to the service.
		queue(new UpdatePlatformPanel("newPlatform", new Model<>(new PlatformDTO())));
	}

	@Override
	protected BreadcrumbsModel getBreadcrumbsModel()
	{
		return new BreadcrumbsModel(new Breadcrumb(PageId.PLATFORM_SELECTION),
			new Breadcrumb(PageId.PLATFORM_LIST),
			new Breadcrumb(PageId.NEW_PLATFORM, false));
	}
}
