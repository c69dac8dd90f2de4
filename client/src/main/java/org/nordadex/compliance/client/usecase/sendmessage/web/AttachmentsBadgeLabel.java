/*
 * Shows an attachment count from its model. Whenever it receives an AttachmentsChangedEvent, it
 * adds itself to that event's Ajax target, so the count is re-rendered in the same response.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import org.apache.wicket.event.IEvent;
import org.apache.wicket.model.IModel;
import org.nordadex.compliance.client.usecase.base.web.BadgeLabel;

/**
 * Badge with the number of attachments; re-rendered whenever the attachments change.
 */
public class AttachmentsBadgeLabel extends BadgeLabel {

	public AttachmentsBadgeLabel(String id, IModel<Integer> model) {
		super(id, model);
	}

	@Override
	public void onEvent(IEvent<?> event) {
		super.onEvent(event);
		if (event.getPayload() instanceof AttachmentsChangedEvent) {
			((AttachmentsChangedEvent) event.getPayload()).getTarget().add(this);
		}
	}
}
