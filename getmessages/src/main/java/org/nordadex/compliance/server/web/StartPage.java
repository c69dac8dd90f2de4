package org.nordadex.compliance.server.web;

import javax.inject.Inject;

import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.model.Model;
import org.nordadex.compliance.server.business.response.ResponseService;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.web.usecase.getmessages.EditGetMessagesResponsePage;

/**
 * Start page of mock server B's UI: opens the editor of the active testing context's GetMessages response.
 */
public class StartPage extends WebPage {

	@Inject
	private ResponseService responseService;

	public StartPage() {
		add(new Link<Void>("editGetMessagesResponse") {
			@Override
			public void onClick() {
				// The response is loaded on each click rather than when the page is built, so the
				// editor always gets the currently stored response.
				setResponsePage(new EditGetMessagesResponsePage(Model.of(responseService.getResponse(OperationType.GET_MESSAGES)), OperationType.GET_MESSAGES,
						StartPage.this));
			}
		});
	}
}
