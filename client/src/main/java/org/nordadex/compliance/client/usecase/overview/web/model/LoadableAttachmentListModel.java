/*
 * Lazily loads the attachments that belong to the request details held by a MessageDetailsModel,
 * caching the list until detach. The details are read from that model on each load, so the list
 * follows whichever request it currently points at.
 */
package org.nordadex.compliance.client.usecase.overview.web.model;

import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.LoadableDetachableModel;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.AttachmentService;

public class LoadableAttachmentListModel extends LoadableDetachableModel<List<Attachment>> {

	@Inject
	private AttachmentService attachmentService;

	private MessageDetailsModel messageDetailsModel;

	public LoadableAttachmentListModel(MessageDetailsModel messageDetailsModel) {
		// Fills the @Inject service field, which would otherwise stay null.
		Injector.get().inject(this);
		this.messageDetailsModel = messageDetailsModel;
	}

	@Override
	protected List<Attachment> load() {
		return attachmentService.findByRequestDetails(messageDetailsModel.getObject());
	}
}
