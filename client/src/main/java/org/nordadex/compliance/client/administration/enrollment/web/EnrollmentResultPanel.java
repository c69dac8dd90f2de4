/*
 * Panel listing the step records of the enrollment whose id is in the shared id model, reloaded on
 * each request through EnrollmentModel. Each record gets a row with its localized step name and
 * its status with an optional message. When the step made a request, the row also gets a link that
 * loads that request into a detail panel below and scrolls to it. The panel repaints on
 * EnrollmentExecutedEvent, clears itself on EnrollmentValidationFailedEvent, and is visible only
 * while an enrollment is loaded.
 */
package org.nordadex.compliance.client.administration.enrollment.web;

import static org.wicketstuff.lazymodel.LazyModel.from;
import static org.wicketstuff.lazymodel.LazyModel.model;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.nordadex.compliance.client.administration.enrollment.EnrollmentExecutedEvent;
import org.nordadex.compliance.client.administration.enrollment.EnrollmentValidationFailedEvent;
import org.nordadex.compliance.client.administration.enrollment.domain.Enrollment;
import org.nordadex.compliance.client.administration.enrollment.domain.EnrollmentStepRecord;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.usecase.overview.web.RequestResponsePanel;

public class EnrollmentResultPanel extends GenericPanel<Enrollment> {

	private Component requestResponsePanel;

	/**
	 * Request shown in the detail panel, set by a row's details link; while null, that panel stays
	 * hidden.
	 */
	private IModel<RequestDetails> displayModel = new Model<>();

	public EnrollmentResultPanel(String id, IModel<Long> model) {
		super(id, new EnrollmentModel(model));

		setOutputMarkupId(true);
		// The placeholder tag lets Ajax show the panel again after it was rendered hidden.
		setOutputMarkupPlaceholderTag(true);

		IModel<List<EnrollmentStepRecord>> enrollmentStepRecordListModel = model(from(Enrollment.class).getEnrollmentStepRecordList()).bind(getModel());

		add(new ListView<EnrollmentStepRecord>("enrollmentListView", enrollmentStepRecordListModel) {
			@Override
			protected void populateItem(ListItem<EnrollmentStepRecord> item) {
				// The resource key is the step's string form plus '.text', so every step value
				// needs a matching entry.
				item.add(new Label("step", new ResourceModel(item.getModelObject().getEnrollmentStep() + ".text")));
				item.add(new Label("status", new StepRecordMessage(item.getModel())));
				item.add(new AjaxLink<EnrollmentStepRecord>("showDetails", item.getModel()) {
					@Override
					protected void onConfigure() {
						super.onConfigure();
						// Hidden for steps that recorded no request.
						setVisible(getModelObject().getRequestDetails() != null);
					}

					@Override
					public void onClick(AjaxRequestTarget target) {
						displayModel.setObject(getModelObject().getRequestDetails());
						// The detail panel reads displayModel when it renders, so adding it to the
						// target shows the chosen request.
						target.add(requestResponsePanel);
						target.focusComponent(requestResponsePanel);
						// Scrolls the browser to the detail panel by its markup id, which is
						// rendered because setOutputMarkupId is on.
						target.appendJavaScript(MessageFormat.format("document.getElementById(\"{0}\").scrollIntoView();", requestResponsePanel.getMarkupId()));
					}
				});
			}

		});

		requestResponsePanel = new RequestResponsePanel("requestResponsePanel", displayModel, RequestResponsePanel.Alignment.AMONG_THEMSELVES) {
			@Override
			protected void onConfigure() {
				super.onConfigure();
				setVisible(displayModel.getObject() != null);
			}
		};
		requestResponsePanel.setOutputMarkupId(true);
		requestResponsePanel.setOutputMarkupPlaceholderTag(true);
		add(requestResponsePanel);
	}

	@Override
	public void onEvent(IEvent<?> event) {
		final Object payload = event.getPayload();
		if (payload instanceof EnrollmentExecutedEvent) {
			AjaxRequestTarget target = ((EnrollmentExecutedEvent) payload).getTarget();
			target.add(this);
		}
		if (payload instanceof EnrollmentValidationFailedEvent) {
			// Clears only the loaded enrollment for this request, so onConfigure hides the panel
			// in this response; the shared id model is left unchanged.
			setModelObject(null);
			AjaxRequestTarget target = ((EnrollmentValidationFailedEvent) payload).getTarget();
			target.add(this);
		}
	}

	@Override
	protected void onConfigure() {
		super.onConfigure();
		// Hidden whenever no enrollment is loaded, including before the first run.
		setVisible(getModelObject() != null);
	}

	private static final class StepRecordMessage extends AbstractReadOnlyModel<String> {
		private IModel<EnrollmentStepRecord> enrollmentStepRecordModel;

		private StepRecordMessage(IModel<EnrollmentStepRecord> enrollmentStepRecordModel) {
			this.enrollmentStepRecordModel = enrollmentStepRecordModel;
		}

		@Override
		public String getObject() {
			EnrollmentStepRecord stepRecord = enrollmentStepRecordModel.getObject();
			// Adds the message in parentheses only when it is non-empty: status text S with
			// message M gives 'S (M)', while a null or empty message gives just 'S'.
			String message = StringUtils.isEmpty(stepRecord.getMessage()) ? "" : " (" + stepRecord.getMessage() + ")";
			return stepRecord.getStatus().getString() + message;
		}
	}
}
