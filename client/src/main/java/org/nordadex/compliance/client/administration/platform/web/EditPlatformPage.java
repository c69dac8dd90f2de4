/*
 * Shows the edit form for an existing platform picked by the platformId page parameter, with a
 * breadcrumb trail that includes the platform's name. The platform is fetched through
 * PlatformService twice: once in the constructor and again when the breadcrumbs are built.
 */
package org.nordadex.compliance.client.administration.platform.web;

import javax.inject.Inject;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.wicketstuff.annotation.mount.MountPath;
import org.nordadex.compliance.client.administration.base.web.AdministrationBasePage;
import org.nordadex.compliance.client.administration.base.web.Breadcrumb;
import org.nordadex.compliance.client.administration.base.web.BreadcrumbsModel;
import org.nordadex.compliance.client.administration.platform.service.PlatformService;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.web.PageParamsBuilder;

@MountPath("/editPlatform.html")
@IdentifiedBy(PageId.EDIT_PLATFORM)
public class EditPlatformPage extends AdministrationBasePage
{
	@Inject
	private PlatformService platformService;

	public EditPlatformPage(PageParameters parameters)
	{
		super(parameters);
		// StringValue.toLong throws if platformId is missing or not a number, so this page only
		// opens with a valid id.
		Long platformId = parameters.get("platformId").toLong();
		// The panel binds its fields to the DTO held in this Model, so form input goes into this
		// fetched instance, and that instance is what the save button passes on.
		add(new UpdatePlatformPanel("editPlatform", new Model<>(platformService.findPlatformById(platformId))));
	}

	@Override
	protected BreadcrumbsModel getBreadcrumbsModel()
	{
		Long platformId = getPageParameters().get("platformId").toLong();
		// This lookup is separate from the constructor's, so the crumb shows the stored
		// designation and not unsaved form input.
		IModel<String> platformNameModel = Model.of(platformService.findPlatformById(platformId).getDesignation());
		PageParamsBuilder paramsBuilder = new PageParamsBuilder();
		// The last crumb carries the same platformId, so it points back at this platform's edit
		// page.
		return new BreadcrumbsModel(new Breadcrumb(PageId.PLATFORM_SELECTION),
			new Breadcrumb(PageId.PLATFORM_LIST),
			new Breadcrumb(platformNameModel),
			new Breadcrumb(PageId.EDIT_PLATFORM, false, paramsBuilder.withPlatformId(platformId).build()));
	}
}
