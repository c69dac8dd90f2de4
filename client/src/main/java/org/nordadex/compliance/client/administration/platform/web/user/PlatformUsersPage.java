/*
 * Lists the users of one platform in a table and offers links to create, edit and delete them. The
 * platform is looked up once and kept in a plain model; AllUsersOfPlatformModel reads that model
 * to load the users. The table sits in an Ajax-updatable container, so a delete re-renders only
 * the table. If the deleted user is selected in the session, that selection is cleared first. The
 * static breadcrumbs method is also used by the new and edit pages, so all three show the same
 * trail.
 */
package org.nordadex.compliance.client.administration.platform.web.user;

import javax.inject.Inject;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.wicketstuff.annotation.mount.MountPath;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.base.web.AdministrationBasePage;
import org.nordadex.compliance.client.administration.base.web.Breadcrumb;
import org.nordadex.compliance.client.administration.base.web.BreadcrumbsModel;
import org.nordadex.compliance.client.administration.platform.service.PlatformService;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserService;
import org.nordadex.compliance.client.administration.platform.web.model.AllUsersOfPlatformModel;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;
import org.nordadex.compliance.client.base.lambda.LambdaLink;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;
import org.nordadex.compliance.client.base.web.CustomConfirmationBehavior;
import org.nordadex.compliance.client.base.web.PageParamsBuilder;
import org.nordadex.compliance.client.base.web.UIComponentConfigFactory;

/** The users of one platform (page parameter platformId), with links to add, edit and delete them. */
@MountPath("/platformUsers.html")
@IdentifiedBy(PageId.PLATFORMUSERS)
public class PlatformUsersPage extends AdministrationBasePage
{
	@Inject
	private PageRegistry pageRegistry;

	@Inject
	private PlatformService platformService;

	@Inject
	private PlatformUserService platformUserService;

	public PlatformUsersPage(PageParameters parameters)
	{
		super(parameters);
		// Model.of stores the platform object itself, so it is not fetched again on later
		// requests; only the user list reloads.
		IModel<PlatformDTO> platformModel = Model.of(platformService.findPlatformById(parameters.get(PageParamsBuilder.PLATFORM_ID).toLong()));
		AllUsersOfPlatformModel usersModel = new AllUsersOfPlatformModel(platformModel);
		WebMarkupContainer userTable = new WebMarkupContainer("userTable");
		// A markup id is needed so that target.add(userTable) after a delete can find and replace
		// the container in the browser.
		userTable.setOutputMarkupId(true);
		add(userTable);
		userTable.add(new ListView<PlatformUserDTO>("users", usersModel)
		{
			@Override protected void populateItem(final ListItem<PlatformUserDTO> item)
			{
				PlatformUserDTO user = item.getModelObject();
				item.add(new Label("username", user.getUsername()));
				item.add(new Label("designation", user.getDesignation()));
				// The edit link carries both ids: the edit page reads the user id, and its
				// breadcrumbs read the platform id.
				PageParameters userParameters = new PageParamsBuilder().withPlatformId(user.getPlatform().getId()).withUserId(user.getId()).build();
				item.add(new LambdaLink("editUser", () -> pageRegistry.goToPage(PageId.EDIT_PLATFORMUSER, userParameters)));
				AjaxLink<Void> deleteUser = new AjaxLink<Void>("deleteUser") {
					@Override public void onClick(final AjaxRequestTarget target)
					{
						// the deleted user (and with it its contexts) must not stay selected in the session
						PlatformAndUser sessionPlatformAndUser = TestClientSession.get().getPlatformAndUser();
						// Ids are compared, not objects, because the session may hold a different
						// copy of the same user. With no user in the session, nothing is cleared.
						if (sessionPlatformAndUser.getUser() != null && user.getId().equals(sessionPlatformAndUser.getUser().getId())) {
							sessionPlatformAndUser.setUser(null);
							// The selected context belongs to the removed user, so it is cleared
							// along with the user.
							TestClientSession.get().setContext(null);
						}
						platformUserService.deleteUser(user);
						// Drops the cached user list so the table re-render below loads the users
						// again; without this the deleted row would still appear.
						usersModel.detach();
						target.add(userTable);
					}
				};
				// The delete link gets a confirmation behaviour whose title comes from the
				// confirmation.title resource.
				deleteUser.add(new CustomConfirmationBehavior(UIComponentConfigFactory.createConfirmationConfig().withTitle(getString("confirmation.title"))));
				item.add(deleteUser);
			}
		});
		add(new LambdaLink("previousPage", () -> pageRegistry.goToPage(PageId.PLATFORM_LIST)));
		// The page's own parameters, which hold the platform id, are passed on so the new-user
		// page knows which platform the user belongs to.
		add(new LambdaLink("newUser", () -> pageRegistry.goToPage(PageId.NEW_PLATFORMUSER, parameters)));
	}

	@Override
	protected BreadcrumbsModel getBreadcrumbsModel()
	{
		return breadcrumbs(platformService, getPageParameters(), null);
	}

	/** Start > Platforms > platform name > Users [> current page] */
	static BreadcrumbsModel breadcrumbs(PlatformService platformService, PageParameters parameters, PageId current)
	{
		long platformId = parameters.get(PageParamsBuilder.PLATFORM_ID).toLong();
		// The flag is true exactly when a sub-page follows this crumb. From EditPlatformUserPage,
		// current is EDIT_PLATFORMUSER, so it is true; on this page current is null, so it is
		// false.
		Breadcrumb users = new Breadcrumb(PageId.PLATFORMUSERS, current != null, new PageParamsBuilder().withPlatformId(platformId).build());
		// The platform crumb shows the platform's designation, so every breadcrumbs build costs
		// one findPlatformById call.
		BreadcrumbsModel breadcrumbs = new BreadcrumbsModel(new Breadcrumb(PageId.PLATFORM_SELECTION), new Breadcrumb(PageId.PLATFORM_LIST),
			new Breadcrumb(Model.of(platformService.findPlatformById(platformId).getDesignation())), users);
		// With a current page the trail grows from four crumbs to five, and the new last crumb is
		// built with false.
		if (current != null) {
			breadcrumbs.getObject().add(new Breadcrumb(current, false));
		}
		return breadcrumbs;
	}
}
