/*
 * Joins the time limits into one summary line, each as type code, colon and formatted date, on
 * every read.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.tmi;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.nordadex.documents.xsd._4.TimeLimitType;

/**
 * The time limits as one line, e.g. "OFFER: 2024-05-31 12:00, AWARDING: 2024-06-30 00:00".
 */
class TimelimitsLabelModel extends AbstractReadOnlyModel<String> {

	private final IModel<List<TimeLimitType>> timelimitsModel;

	TimelimitsLabelModel(IModel<List<TimeLimitType>> timelimitsModel) {
		this.timelimitsModel = timelimitsModel;
	}

	@Override
	public String getObject() {
		final List<TimeLimitType> timelimits = timelimitsModel.getObject();
		// A null list gives an empty line, as does an empty one.
		if (timelimits == null) {
			return "";
		}
		final SimpleDateFormat format = new SimpleDateFormat(TimelimitPanel.DATE_TIME_PATTERN);
		// A missing type or date shows as ?, e.g. a limit with neither gives ?: ?.
		return timelimits.stream()
				.map(t -> (t.getTimeLimitType() == null ? "?" : t.getTimeLimitType().getCode()) + ": " + (t.getTimeLimit() == null ? "?" : format.format(t.getTimeLimit())))
				.collect(Collectors.joining(", "));
	}

	@Override
	public void detach() {
		// Passes detach on to the list model.
		timelimitsModel.detach();
	}
}
