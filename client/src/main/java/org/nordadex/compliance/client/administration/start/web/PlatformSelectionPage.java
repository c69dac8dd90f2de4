/*
 * Page registered under the platform-selection id. It shows a single panel for choosing platform,
 * user, context and interface version. The panel's model reads and writes the session's
 * platform-and-user value through a lazy property model, so the choices made in the panel land in
 * the session.
 */
package org.nordadex.compliance.client.administration.start.web;

import org.apache.wicket.model.IModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.web.BasePage;

@IdentifiedBy(PageId.PLATFORM_SELECTION)
public class PlatformSelectionPage extends BasePage {

	public PlatformSelectionPage(PageParameters params) {
		super(params);

		TestClientSession session = TestClientSession.get();
		IModel<PlatformAndUser> platformAndUserModel =
				LazyModel.model(LazyModel.from(session).getPlatformAndUser());
		queue(new SelectPlatformAndUserPanel("panel", platformAndUserModel));
	}

}
