/*
 * Wicket model listing the users of the platform held by another model. Each load reads that
 * platform, asks PlatformService for the platform with its users by its typed id, and returns that
 * user list. Detaching this model also detaches the wrapped platform model.
 */
package org.nordadex.compliance.client.administration.platform.web.model;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.platform.service.PlatformService;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformId;

/** The users of the platform in the given model; none while no platform is chosen. */
public class AllUsersOfPlatformModel extends LoadableDetachableModel<List<PlatformUserDTO>> {

	@Inject
	private PlatformService platformService;

	private final IModel<PlatformDTO> platformModel;

	public AllUsersOfPlatformModel(IModel<PlatformDTO> platformModel) {
		Injector.get().inject(this);
		this.platformModel = platformModel;
	}

	@Override
	protected List<PlatformUserDTO> load() {
		PlatformDTO platform = platformModel.getObject();
		// With no platform chosen, the result is an empty list without a service call, so a list
		// view bound to this model simply shows no rows.
		if (platform == null) {
			return Collections.emptyList();
		}
		return platformService.loadPlatformWithUsers(new PlatformId(platform.getId())).getUsers();
	}

	@Override
	protected void onDetach() {
		// The superclass already drops the cached user list before calling this hook; passing the
		// detach on lets the platform model release its own state too.
		platformModel.detach();
	}
}
