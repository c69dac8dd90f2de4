/*
 * Lazily loads the RequestDetails of the operation selected in the given model and caches them
 * until detach, reading the selection anew at each load.
 */
package org.nordadex.compliance.client.usecase.overview.web.model;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.usecase.base.message.service.MessageRecordDetailsService;

public class MessageDetailsModel extends LoadableDetachableModel<RequestDetails> {

	@Inject
	private MessageRecordDetailsService messageRecordDetailsService;

	private IModel<Request> selectedOperationModel;

	public MessageDetailsModel(IModel<Request> selectedOperationModel) {
		// Fills the @Inject service field before load can use it.
		Injector.get().inject(this);
		this.selectedOperationModel = selectedOperationModel;
	}

	@Override
	protected RequestDetails load() {
		Request selectedOperationModelObject = selectedOperationModel.getObject();
		RequestDetails requestDetails = null;

		// When nothing is selected an empty RequestDetails is returned instead of null, so callers
		// such as the attachment models still get an object to work with.
		if (selectedOperationModelObject == null) {
			requestDetails = new RequestDetails();
		} else {
			requestDetails = messageRecordDetailsService.findRequestDetailsOf(selectedOperationModelObject);
		}

		return requestDetails;
	}

}
