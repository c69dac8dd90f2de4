/*
 * Event that carries the AjaxRequestTarget together with a ContextDTO, which the constructor
 * stores as given and getContext returns unchanged; no null check is made on it.
 */
package org.nordadex.compliance.client.usecase.overview.web.event;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.nordadex.api.domain.ContextDTO;

public class ShowContextFormEvent extends AbstractAjaxEvent {

	private ContextDTO context;

	public ShowContextFormEvent(AjaxRequestTarget target, ContextDTO context) {
		super(target);
		this.context = context;
	}

	public ContextDTO getContext() {
		return context;
	}
}
