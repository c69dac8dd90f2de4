/*
 * Renders the editable history filter, bound to a shared HistoryFilter model, and tells the page
 * when the filter changes. Each field is bound through a lazy property model to one filter
 * property, so submitted values land directly in the filter object. The apply and reset buttons
 * broadcast a HistoryFilterChangeEvent breadth-first from the page so other components can react;
 * reset first replaces the filter with a new, empty one. The panel also listens for
 * ContextListChangeEvent and then refreshes its context select.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.DateTextField;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.DateTextFieldConfig;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.select.BootstrapMultiSelect;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.select.BootstrapSelect;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.wicket.event.Broadcast;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.platform.web.model.ContextsModel;
import org.nordadex.compliance.client.administration.start.web.ContextChoiceRenderer;
import org.nordadex.compliance.client.base.lambda.LambdaLaddaAjaxButton;
import org.nordadex.compliance.client.base.web.UIComponentConfigFactory;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;
import org.nordadex.compliance.client.usecase.overview.web.event.ContextListChangeEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.HistoryFilterChangeEvent;

public class HistoryFilterPanel extends GenericPanel<HistoryFilter> {

    /**
     * Kept as a field so onEvent can add it to an Ajax target when the context list changes.
     */
    private final BootstrapSelect<ContextDTO> contextChoice;

    public HistoryFilterPanel(String id, IModel<HistoryFilter> filterModel) {
        super(id);

        setModel(filterModel);

        DateTextFieldConfig dateTextFieldConfig = UIComponentConfigFactory.createDateTextFieldConfig();

        BootstrapForm form = new BootstrapForm("form");
        // A rendered markup id lets the reset action repaint the whole form over Ajax.
        form.setOutputMarkupId(true);
        add(form);

        form.add(new DateTextField("from", LazyModel.model(LazyModel.from(HistoryFilter.class).getFrom()).bind(getModel()), dateTextFieldConfig));
        form.add(new DateTextField("to", LazyModel.model(LazyModel.from(HistoryFilter.class).getTo()).bind(getModel()), dateTextFieldConfig));

        //context
        ContextsModel contextsModel = new ContextsModel(Model.of(getSelectedUser()));
        // Choices come from ContextsModel for the session user. The user is read once, when the
        // panel is built, and wrapped in a plain Model.
        contextChoice = new BootstrapSelect("contextChoice", LazyModel.model(LazyModel.from(HistoryFilter.class).getContext()).bind(getModel()), contextsModel, new ContextChoiceRenderer());
        // Allowing null lets the user choose no context, which leaves the filter's context null.
        contextChoice.setNullValid(true);
        contextChoice.setOutputMarkupId(true);
        form.add(contextChoice);

        //Use-Case
        ArrayList<UseCaseType> useCaseTypeChoices = new ArrayList<>();
        // The choice list is built once per panel from all enum values, keeping their declaration
        // order.
        for (UseCaseType useCaseType : UseCaseType.values()) {
            //Not choosable. Prevent output in multibox.
            if (!useCaseType.equals(UseCaseType.RETRIEVE_WSDL)) {
                useCaseTypeChoices.add(useCaseType);
            }
        }
        BootstrapMultiSelect<UseCaseType> useCaseType = new BootstrapMultiSelect("useCaseType", LazyModel.model(LazyModel.from(HistoryFilter.class).getUseCaseTypes()).bind(getModel()),
                useCaseTypeChoices, new SoapMessageTypeChoiceRenderer());
        // getString resolves the placeholder from the component's resources by this key once, at
        // construction.
        useCaseType.config().withNoneSelectedText(getString("muliplechoice.nonselection"));
        form.add(useCaseType);

        //Business Message
        BootstrapMultiSelect<BusinessMessageType> businessMessagesType = new BootstrapMultiSelect("businessMessagesType", LazyModel.model(LazyModel.from(HistoryFilter.class).getBusinessMessageTypes()).bind(getModel()),
                Arrays.asList(BusinessMessageType.values()), new BusinessMessageTypeChoiceRenderer());
        form.add(businessMessagesType);
        businessMessagesType.config().withNoneSelectedText(getString("muliplechoice.nonselection"));

        //Button
        CustomLaddaAjaxButton applyFilterButton = new LambdaLaddaAjaxButton("applyFilterButton", Buttons.Type.Primary, target ->
                send(getPage(), Broadcast.BREADTH, new HistoryFilterChangeEvent(target)));
        // The apply event carries only the Ajax target, so receivers read the criteria from the
        // shared filter model.
        applyFilterButton.setLabel(new ResourceModel("button.applyfilter"));
        form.add(applyFilterButton);

        // Reset swaps in a fresh HistoryFilter instead of clearing fields, then repaints the form
        // so the inputs show empty values. The new filter has no version or context, unlike the
        // one HistoryPage builds from the session.
        CustomLaddaAjaxButton resetFilterButton = new LambdaLaddaAjaxButton("resetFilterButton", Buttons.Type.Default, target -> {
            getModel().setObject(new HistoryFilter());
            target.add(form);
            send(getPage(), Broadcast.BREADTH, new HistoryFilterChangeEvent(target));
        });
        resetFilterButton.setLabel(new ResourceModel("button.resetfilter"));
        form.add(resetFilterButton);
    }

    @Override
    public void onEvent(IEvent<?> event) {
        Object payload = event.getPayload();

        // Only ContextListChangeEvent is handled and other payloads are ignored; the select is
        // added to that event's target so its choices are re-rendered.
        if (payload instanceof ContextListChangeEvent) {
            ((ContextListChangeEvent) payload).getTarget().add(contextChoice);
        }
    }

    private PlatformUserDTO getSelectedUser() {
        // Takes the user from the current session's platform-and-user pair.
        return TestClientSession.get().getPlatformAndUser().getUser();
    }
}
