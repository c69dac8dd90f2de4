/*
 * Pages the session user's Requests for the current HistoryFilter through RequestService, ten per
 * page. Both iterator and size query the service again on each call, reading the user from the
 * session and the filter from the model at that moment. Results therefore follow filter changes
 * without rebuilding the provider.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.IModel;
import org.springframework.data.domain.PageRequest;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.RequestService;

/**
 * A {@link ListDataProvider} that is responsible for loading nordadex Request records from the database, filtered by the {@link HistoryFilter}.
 */
public class RequestDataProvider extends ListDataProvider<Request> {
	
	public static final int REQUESTS_PER_PAGE = 10;
	
	private IModel<HistoryFilter> filterModel;
	
	@Inject
	private RequestService requestService;

	public RequestDataProvider(IModel<HistoryFilter> filterModel) {
		// Injection is run by hand because a data provider is not a component, so Wicket would
		// otherwise leave the @Inject field null.
		Injector.get().inject(this);
		this.filterModel = filterModel;
	}

	@Override
	public Iterator iterator(long first, long count) {
		// The offset becomes a page index and count is not used; example: first 20 gives page 2,
		// which Spring Data's PageRequest maps to rows 20 to 29.
		double currentPageCount = Math.ceil((double) first / REQUESTS_PER_PAGE);
		final PageRequest pageRequest = new PageRequest((int) currentPageCount, REQUESTS_PER_PAGE);
		List<Request> requests = requestService.findAllFilteredBy(getUser(), filterModel.getObject(), pageRequest);
		return requests.iterator();
	}

	@Override
	public long size() {
		return requestService.getCountFilteredBy(getUser(), filterModel.getObject());
	}

	public int getPageCount() {
		// Rounds up: 21 matching requests give 3 pages, 0 give 0.
		return (int) Math.ceil((double) size() / REQUESTS_PER_PAGE);
	}
	
	private PlatformUserDTO getUser() {
		return TestClientSession.get().getPlatformAndUser().getUser();
	}

}
