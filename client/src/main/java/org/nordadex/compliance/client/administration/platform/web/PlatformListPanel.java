/*
 * Lists every platform in a table. Each row shows the designation and WS port and has an actions
 * panel whose callbacks open the users page, open the edit page, or delete the platform. A delete
 * repaints only the table by Ajax and clears the session's selected platform and user when the
 * deleted platform was the selected one. The list model and the table container are shared between
 * the ListView and the delete callback.
 */
package org.nordadex.compliance.client.administration.platform.web;

import javax.inject.Inject;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.platform.service.PlatformService;
import org.nordadex.compliance.client.administration.platform.web.model.AllPlatformsModel;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;
import org.nordadex.compliance.client.base.web.PageParamsBuilder;

class PlatformListPanel extends Panel
{
	@Inject
	private PageRegistry pageRegistry;

	@Inject
	private PlatformService platformService;

	public PlatformListPanel(final String id)
	{
		super(id);
		// Only the panel's body markup is written, without its own wrapping tag.
		setRenderBodyOnly(true);
		WebMarkupContainer platformTable = new WebMarkupContainer("platformTable");
		// The table needs a markup id so that target.add(platformTable) in the delete callback can
		// replace it in the Ajax response.
		platformTable.setOutputMarkupId(true);
		AllPlatformsModel allPlatformsModel = new AllPlatformsModel();
		platformTable.add(new ListView<PlatformDTO>("platformList", allPlatformsModel)
		{
			@Override protected void populateItem(final ListItem<PlatformDTO> item)
			{
				// Model.of copies the value when the row is populated, so the label does not
				// follow later changes to the DTO.
				item.add(new Label("designation", Model.of(item.getModelObject().getDesignation())));
				// The wsdlurl label shows the platform's WS port.
				item.add(new Label("wsdlurl", Model.of(item.getModelObject().getWsPort())));
				item.add(new PlatformActionsPanel("actions", item.getModel()) {
					@Override
					protected void editUsers(final IModel<PlatformDTO> platformModel) {
						PageParamsBuilder paramsBuilder = new PageParamsBuilder();
						// Both navigation callbacks pass only the platform id, which the target
						// page reads back as the platformId parameter.
						PageParameters pageParameters = paramsBuilder.withPlatformId(platformModel.getObject().getId()).build();
						pageRegistry.goToPage(PageId.PLATFORMUSERS, pageParameters);
					}

					@Override
					protected void deletePlatform(final AjaxRequestTarget target, final IModel<PlatformDTO> platformModel) {
						PlatformDTO chosenPlatform = platformModel.getObject();
						PlatformDTO sessionPlatform = TestClientSession.get().getPlatformAndUser().getPlatform();
						// the deleted platform must not stay selected in the session
						if (sessionPlatform != null && sessionPlatform.getId() == chosenPlatform.getId()) {
							// The user is cleared along with the platform, so the session never
							// keeps a user without the platform it belonged to.
							TestClientSession.get().getPlatformAndUser().setPlatform(null);
							TestClientSession.get().getPlatformAndUser().setUser(null);
						}

						// The session is cleared before the service call, so the selection is
						// dropped even if the delete then fails.
						platformService.deletePlatform(platformModel.getObject());
						// The list model is detached before the table is added to the response, so
						// the repaint asks it for the platforms again.
						allPlatformsModel.detach();
						target.add(platformTable);
					}

					@Override
					protected void editPlatform(final IModel<PlatformDTO> platformModel) {
						PageParamsBuilder paramsBuilder = new PageParamsBuilder();
						PageParameters pageParameters = paramsBuilder.withPlatformId(platformModel.getObject().getId()).build();
						pageRegistry.goToPage(PageId.EDIT_PLATFORM, pageParameters);
					}

				});
			}
		});
		add(platformTable);
	}
}
