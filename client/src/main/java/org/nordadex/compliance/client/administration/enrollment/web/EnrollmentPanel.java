/*
 * Form panel that collects an enrollment URL, an interface version and platform user data, then
 * runs the enrollment through EnrollmentService. Its model is a new EnrollmentDetailsDTO, bound to
 * the fields through lazy models, while the selected version is stored in the test client session.
 * On a valid submit it copies the context into the DTO and executes the enrollment. It then writes
 * the new enrollment id into the shared id model and broadcasts EnrollmentExecutedEvent. On a
 * failed validation it broadcasts EnrollmentValidationFailedEvent instead.
 */
package org.nordadex.compliance.client.administration.enrollment.web;

import static org.wicketstuff.lazymodel.LazyModel.from;
import static org.wicketstuff.lazymodel.LazyModel.model;

import com.rits.cloning.Cloner;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.select.BootstrapSelect;

import java.util.Arrays;

import javax.inject.Inject;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.RequiredTextField;
import org.apache.wicket.markup.html.link.ExternalLink;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.validation.IValidator;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.enrollment.EnrollmentDetailsDTO;
import org.nordadex.api.exception.ValidationException;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.enrollment.EnrollmentExecutedEvent;
import org.nordadex.compliance.client.administration.enrollment.EnrollmentService;
import org.nordadex.compliance.client.administration.enrollment.EnrollmentValidationFailedEvent;
import org.nordadex.compliance.client.administration.enrollment.domain.Enrollment;
import org.nordadex.compliance.client.administration.start.web.NordadexClientInterfaceVersionChoiceRenderer;
import org.nordadex.compliance.client.base.web.BasePanel;
import org.nordadex.compliance.client.base.web.CustomFeedbackPanel;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;
import org.nordadex.locator.NordadexClientInterfaceVersion;

public class EnrollmentPanel extends BasePanel<EnrollmentDetailsDTO> {

	@Inject
	private EnrollmentService enrollmentService;

	private IModel<Long> enrollmentResultModel;
	private final BootstrapSelect<NordadexClientInterfaceVersion> versionChoice;
	private final ExternalLink enrollmentUrlLink;
	private final RequiredTextField<String> enrollmentUrl;

	public EnrollmentPanel(String id, IModel<Long> enrollmentResultModel) {
		// Each panel instance starts with an empty DTO, which the bound lazy models fill from the
		// form input.
		super(id, new Model<>(new EnrollmentDetailsDTO()));
		this.enrollmentResultModel = enrollmentResultModel;

		final Form<Void> form = new BootstrapForm<>("form");
		queue(form);

		// Bound to the DTO's enrollmentUrl property, so the submitted value is written into the
		// panel's model object.
		enrollmentUrl = new RequiredTextField<>("enrollmentUrl", model(from(EnrollmentDetailsDTO.class).getEnrollmentUrl()).bind(getModel()));
		enrollmentUrl.setLabel(new ResourceModel("label.enrollmenturl"));
		// A ValidationException from the request service is reported as an error message on the
		// URL field, shown by the platform data feedback panel.
		enrollmentUrl.add((IValidator<String>) validatable -> {
			try {
				getRequestService().validateEnrollmentUrl(validatable.getValue());
			} catch (ValidationException ex) {
				enrollmentUrl.error(ex.getMessage());
			}
		});
		queue(enrollmentUrl);

		// Created with an empty URL; its enabled state follows whether the DTO holds an enrollment
		// URL.
		enrollmentUrlLink = new ExternalLink("enrollmentUrlLink", "") {
			@Override
			protected void onConfigure() {
				super.onConfigure();
				// Enabled only once the model holds a URL, that is, after a submit has written one
				// into the DTO.
				setEnabled(EnrollmentPanel.this.getModelObject().getEnrollmentUrl() != null);
			}

			@Override
			public void renderHead(IHeaderResponse response) {
				super.renderHead(response);
				response.render(OnLoadHeaderItem.forScript("openUrl()"));
				// On page load, calls the page script toggleElementClassOnKeyUp with the URL
				// field's markup id, the link's markup id and the class name 'disabled'.
				response.render(OnLoadHeaderItem.forScript(
						String.format("toggleElementClassOnKeyUp('%s', '%s', '%s')", enrollmentUrl.getMarkupId(), enrollmentUrlLink.getMarkupId(), "disabled")));
			}
		};
		queue(enrollmentUrlLink);

		// The version is kept in the session rather than in the DTO, bound through a lazy model on
		// TestClientSession.
		IModel<NordadexClientInterfaceVersion> versionModel = model(from(TestClientSession.class).getVersion()).bind(TestClientSession.get());
		// Each construction of the panel resets the session version to VERSION_4_6, replacing any
		// earlier choice.
		versionModel.setObject(NordadexClientInterfaceVersion.VERSION_4_6);

		versionChoice = new BootstrapSelect<>("versionChoice", versionModel, Arrays.asList(NordadexClientInterfaceVersion.values()),
				new NordadexClientInterfaceVersionChoiceRenderer());
		// No null option is offered, so the select always has a version chosen.
		versionChoice.setNullValid(false);
		queue(versionChoice);

		CustomFeedbackPanel platformDataFeedback = new CustomFeedbackPanel("platformDataFeedback");
		// Escaping is off, so messages that contain markup are rendered as HTML.
		platformDataFeedback.setEscapeModelStrings(false);
		// Shows only the messages of the URL field and the version choice.
		platformDataFeedback.setFilter(new MultiComponentFeedbackMessageFilter(enrollmentUrl, versionChoice));
		queue(platformDataFeedback);

		final EnrollmentUserDataPanel enrollmentUserDataPanel = new EnrollmentUserDataPanel("enrollmentUserData",
				model(from(EnrollmentDetailsDTO.class).getPlatformUser()).bind(getModel()));
		queue(enrollmentUserDataPanel);

		final CustomLaddaAjaxButton executeEnrollmentButton = new CustomLaddaAjaxButton("executeEnrollment", Buttons.Type.Primary) {

			@Override
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {

				// The context comes from the user-data panel's own model rather than from the DTO
				// binding, so it is copied into the DTO before executing.
				ContextDTO contextDTO = enrollmentUserDataPanel.getContextModel().getObject();

				EnrollmentPanel.this.getModelObject().setContextDTO(contextDTO);

				// Runs synchronously inside the Ajax request; if it throws, the repaint and the
				// event below are skipped.
				executeEnrollment();

				target.add(form);

				// A DEPTH broadcast from the page reaches every component on it, including the
				// result panel, which adds itself to this target.
				send(getPage(), Broadcast.DEPTH, new EnrollmentExecutedEvent(target));
			}

			@Override
			protected void onError(AjaxRequestTarget target, Form<?> form) {
				target.add(form);

				// Lets the result panel clear its loaded enrollment and hide itself in this
				// response.
				send(getPage(), Broadcast.DEPTH, new EnrollmentValidationFailedEvent(target));
			}
		};
		executeEnrollmentButton.setLabel(new ResourceModel("button.enrollment"));
		queue(executeEnrollmentButton);

	}

	private void executeEnrollment() {
		EnrollmentDetailsDTO enrollmentDetailsDTO = getModelObject();
		// The tendering procedure id is derived from the URL just before executing.
		enrollmentDetailsDTO.setTenderingProcedureId(getExtractTenderingProcedureId(enrollmentDetailsDTO.getEnrollmentUrl()));
		// The service works on a deep copy, so changes it makes never reach the panel's DTO; only
		// the returned enrollment's id is kept.
		Enrollment enrollment = enrollmentService.executeEnrollment(new Cloner().deepClone(enrollmentDetailsDTO), versionChoice.getModelObject());
		enrollmentResultModel.setObject(enrollment.getId());
	}

	private String getExtractTenderingProcedureId(String enrollmentUrl) {
		// Takes everything after the last slash, so 'a/b/123' gives '123'. Without a slash,
		// lastIndexOf returns -1, so the whole string is kept. A trailing slash gives an empty
		// string.
		return enrollmentUrl.substring(enrollmentUrl.lastIndexOf('/') + 1);
	}

}
