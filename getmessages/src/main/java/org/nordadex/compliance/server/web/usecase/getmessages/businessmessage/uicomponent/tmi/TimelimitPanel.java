/*
 * Edits one time limit: a CodePanel picks its type code and a date field sets its date and time.
 * Both write through CreateOnWriteModel, so a time limit missing from the model is created when
 * either one is filled in. The remove link hands over to the owner's removeTimelimit.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.tmi;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.extensions.markup.html.form.DateTextField;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.nordadex.codelists.xsd._4.CodeTimeLimitType;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.CodePanel;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uimodel.CreateOnWriteModel;
import org.nordadex.documents.xsd._4.TimeLimitType;

/**
 * Edits one time limit: its type code and its date and time; the owner removes it.
 */
abstract class TimelimitPanel extends GenericPanel<TimeLimitType> {

	/** pattern of the time limit field */
	static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

	/** codes of the time limit type list (CodeTimeLimitType) */
	static final List<String> TIME_LIMIT_CODES = Arrays.asList("PARTICIPATION", "QUESTIONS", "OFFER", "BINDING", "AWARDING");

	TimelimitPanel(String id, IModel<TimeLimitType> model) {
		super(id, model);
		// Lets the owner add this panel to an Ajax target.
		setOutputMarkupId(true);
		// Choosing no code writes null and removes the type; choosing one makes CodePanel create
		// the code object and, if needed, creates the time limit.
		add(new CodePanel<CodeTimeLimitType>("timeLimitType",
				new CreateOnWriteModel<TimeLimitType, CodeTimeLimitType>(TimeLimitType.class, getModel(), "timeLimitType"),
				TIME_LIMIT_CODES, CodeTimeLimitType.class, new ResourceModel("label.timeLimitType")));
		// Uses the same pattern that TimelimitsLabelModel formats with, so the summary matches
		// what was typed.
		add(new DateTextField("timeLimit", new CreateOnWriteModel<TimeLimitType, Date>(TimeLimitType.class, getModel(), "timeLimit"), DATE_TIME_PATTERN));
		add(new AjaxLink<Void>("removeTimelimit") {
			@Override
			public void onClick(AjaxRequestTarget target) {
				removeTimelimit(target);
			}
		});
	}

	abstract void removeTimelimit(AjaxRequestTarget target);
}
