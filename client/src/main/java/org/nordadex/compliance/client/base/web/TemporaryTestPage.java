/*
 * Page mounted at "test" that shows AddAttachmentsPanel preloaded with two fixed attachments.
 */
package org.nordadex.compliance.client.base.web;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.wicketstuff.annotation.mount.MountPath;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.request.AttachmentsDTO;
import org.nordadex.compliance.client.usecase.sendmessage.web.AddAttachmentsPanel;

@MountPath("test")
@Deprecated
public class TemporaryTestPage extends BasePage {
	public TemporaryTestPage() {
		List<AttachmentDTO> attachments = new ArrayList<>();
		attachments.add(new AttachmentDTO("file1.txt", "4711"));
		attachments.add(new AttachmentDTO("file2.txt", "0815"));

		// The DTO is created empty and its attachment list is set afterwards on the same object
		// the model holds, so the panel starts with both entries.
		IModel<AttachmentsDTO> model = new Model<>(new AttachmentsDTO());
		model.getObject().setAttachmentDTOs(attachments);
		add(new AddAttachmentsPanel("panel", model));
	}
}
