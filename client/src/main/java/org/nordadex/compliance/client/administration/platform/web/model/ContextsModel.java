/*
 * Wicket model listing the test contexts of the platform user held by another model. It loads them
 * through ContextService and returns an empty list when there is nothing to look up. Detaching it
 * also detaches the user model.
 */
package org.nordadex.compliance.client.administration.platform.web.model;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.context.service.ContextService;

/** The test contexts of the platform user in the given model; none while no user is chosen. */
public class ContextsModel extends LoadableDetachableModel<List<ContextDTO>> {

	@Inject
	private ContextService contextService;

	private final IModel<PlatformUserDTO> platformUserModel;

	public ContextsModel(IModel<PlatformUserDTO> platformUserModel) {
		Injector.get().inject(this);
		this.platformUserModel = platformUserModel;
	}

	@Override
	protected List<ContextDTO> load() {
		PlatformUserDTO platformUser = platformUserModel.getObject();
		// A user with a null id has not been saved and so has no contexts. Both that case and a
		// null user return an empty list without calling the service.
		if (platformUser == null || platformUser.getId() == null) {
			return Collections.emptyList();
		}
		return contextService.findByPlatformUser(platformUser);
	}

	@Override
	protected void onDetach() {
		// Passes the detach on to the user model; the loaded context list itself is cleared by the
		// superclass.
		platformUserModel.detach();
	}
}
