/*
 * Wicket model holding the list of all platforms from the injected PlatformService. The list is
 * cached until the model is detached at the end of a request and is fetched again on the next
 * read.
 */
package org.nordadex.compliance.client.administration.platform.web.model;

import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.LoadableDetachableModel;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.compliance.client.administration.platform.service.PlatformService;

/** All platforms, loaded anew after each detach. */
public class AllPlatformsModel extends LoadableDetachableModel<List<PlatformDTO>> {

	@Inject
	private PlatformService platformService;

	public AllPlatformsModel() {
		// Models are not components, so the service field is injected by hand here; without this
		// call platformService would stay null.
		Injector.get().inject(this);
	}

	@Override
	protected List<PlatformDTO> load() {
		return platformService.loadAllPlatforms();
	}
}
