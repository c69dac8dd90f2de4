/*
 * Serves one stored attachment as a download. getResourceStream loads the attachment through the
 * model, sets the parent's file name from it and returns a stream over that same model. The parent
 * then builds the download handler with this file name, and detach releases the model together
 * with the behaviour.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import org.apache.wicket.Component;
import org.apache.wicket.util.resource.IResourceStream;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;
import org.nordadex.compliance.client.usecase.getdocument.web.AbstractAjaxDownloadBehaviour;
import org.nordadex.compliance.client.usecase.overview.web.model.AttachmentModelResourceStream;
import org.nordadex.compliance.client.usecase.overview.web.model.LoadableAttachmentModel;

/**
 * Downloads a stored attachment under its file name.
 */
public class AjaxAttachmentDownloadBehaviour extends AbstractAjaxDownloadBehaviour {

	private final LoadableAttachmentModel attachmentModel;

	public AjaxAttachmentDownloadBehaviour(LoadableAttachmentModel attachmentModel) {
		this.attachmentModel = attachmentModel;
	}

	@Override
	public IResourceStream getResourceStream() {
		Attachment attachment = attachmentModel.getObject();
		// With no attachment, null makes the parent's onRequest return without scheduling any
		// download.
		if (attachment == null) {
			return null;
		}
		// This has to happen before the parent creates its handler, which takes the file name set
		// here.
		setFileName(attachment.getFilename());
		return new AttachmentModelResourceStream(attachmentModel);
	}

	@Override
	public void detach(Component component) {
		super.detach(component);
		attachmentModel.detach();
	}
}
