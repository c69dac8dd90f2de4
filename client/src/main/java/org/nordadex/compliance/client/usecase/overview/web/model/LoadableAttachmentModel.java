/*
 * Lazily loads a single attachment, either by its id or by the request details of a
 * MessageDetailsModel, depending on which constructor built the model.
 */
package org.nordadex.compliance.client.usecase.overview.web.model;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.LoadableDetachableModel;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.AttachmentService;

public class LoadableAttachmentModel extends LoadableDetachableModel<Attachment> {

	@Inject
	private AttachmentService attachmentService;

	private Long id;

	private MessageDetailsModel messageDetailsModel;

	public LoadableAttachmentModel(Long id) {
		// Injection must happen in both constructors, since load uses the service in either case.
		Injector.get().inject(this);
		this.id = id;
	}

	public LoadableAttachmentModel(MessageDetailsModel messageDetailsModel) {
		Injector.get().inject(this);
		this.messageDetailsModel = messageDetailsModel;
	}

	@Override
	protected Attachment load() {
		// Only the id constructor leaves messageDetailsModel null, so null selects the lookup by
		// id; otherwise the id is never read.
		if (messageDetailsModel == null) {
			return attachmentService.findOne(id);
		}
		return attachmentService.findOneByRequestDetails(messageDetailsModel.getObject());
	}
}
