/*
 * Landing page for platform administration: it holds the platform table and links back to platform
 * selection and on to creating a platform. Navigation goes through the injected PageRegistry by
 * PageId, not by page class.
 */
package org.nordadex.compliance.client.administration.platform.web;

import javax.inject.Inject;

import org.wicketstuff.annotation.mount.MountPath;
import org.nordadex.compliance.client.administration.base.web.AdministrationBasePage;
import org.nordadex.compliance.client.administration.base.web.BreadcrumbsModel;
import org.nordadex.compliance.client.base.lambda.LambdaLink;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;

@MountPath("/platforms.html")
@IdentifiedBy(PageId.PLATFORM_LIST)
public class PlatformListPage extends AdministrationBasePage
{
	@Inject
	private PageRegistry pageRegistry;

	public PlatformListPage()
	{
		add(new PlatformListPanel("platformList"));
		// Back link to the platform selection page, which is also the first breadcrumb.
		add(new LambdaLink("previousPage", () -> pageRegistry.goToPage(PageId.PLATFORM_SELECTION)));
		add(new LambdaLink("newPlatform", () -> pageRegistry.goToPage(PageId.NEW_PLATFORM)));
	}

	@Override
	protected BreadcrumbsModel getBreadcrumbsModel()
	{
		// The trail has two crumbs, selection then list, with no parameters.
		return new BreadcrumbsModel(PageId.PLATFORM_SELECTION, PageId.PLATFORM_LIST);
	}
}
