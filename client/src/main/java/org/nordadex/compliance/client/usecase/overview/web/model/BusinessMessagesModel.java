/*
 * Lazily loads the business messages of the currently selected request, filtered by the current
 * history filter, and caches them until the model is detached. Both inputs are read from their
 * models at each load, so a changed selection or filter takes effect after the next detach.
 */
package org.nordadex.compliance.client.usecase.overview.web.model;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.usecase.base.message.service.MessageRecordDetailsService;
import org.nordadex.compliance.client.usecase.overview.web.HistoryFilter;

public class BusinessMessagesModel extends LoadableDetachableModel<List<BusinessMessage>> {

	@Inject
	private MessageRecordDetailsService messageRecordDetailsService;

	private IModel<Request> selectedRecordModel;

	private IModel<HistoryFilter> filterModel;

	public BusinessMessagesModel(IModel<Request> selectedRecordModel, IModel<HistoryFilter> filterModel) {
		// Fills the @Inject service field of this model; without this call
		// messageRecordDetailsService stays null and load fails.
		Injector.get().inject(this);
		this.filterModel = filterModel;
		this.selectedRecordModel = selectedRecordModel;
	}

	@Override
	protected List<BusinessMessage> load() {
		Request selectedRecord = selectedRecordModel.getObject();
		// With no selected request the service is not queried and an empty mutable list is
		// returned instead.
		if (selectedRecord != null) {
			return messageRecordDetailsService.findBusinessMessagesByRequestFilteredBy(selectedRecord,
					filterModel.getObject());
		} else {
			return new ArrayList<>();
		}
	}

}
