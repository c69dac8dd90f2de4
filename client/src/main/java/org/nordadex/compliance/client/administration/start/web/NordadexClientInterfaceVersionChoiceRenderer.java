/*
 * Shows each interface version by its string and submits that same string as the id. getObject
 * upper-cases the id and passes it to valueOf, so the upper-cased string must equal a constant
 * name, or valueOf throws IllegalArgumentException.
 */
package org.nordadex.compliance.client.administration.start.web;

import java.util.List;

import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.model.IModel;
import org.nordadex.locator.NordadexClientInterfaceVersion;

public class NordadexClientInterfaceVersionChoiceRenderer implements IChoiceRenderer<NordadexClientInterfaceVersion> {

	@Override
	public Object getDisplayValue(NordadexClientInterfaceVersion object) {
		return object.getString();
	}

	@Override
	public String getIdValue(NordadexClientInterfaceVersion object, int index) {
		return object.getString();
	}

	@Override
	public NordadexClientInterfaceVersion getObject(String id, IModel<? extends List<? extends NordadexClientInterfaceVersion>> choices) {
		return NordadexClientInterfaceVersion.valueOf(id.toUpperCase());
	}

}
