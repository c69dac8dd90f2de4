/*
 * Builds a filter form with two multi-selects, one offering every UseCaseType and one offering
 * every BusinessMessageType, plus from and to date fields. No component is given a model in this
 * constructor. Each multi-select shows its own placeholder text while nothing is selected.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.DateTextField;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.DateTextFieldConfig;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.select.BootstrapMultiSelect;

import java.util.Arrays;

import org.apache.wicket.markup.html.panel.GenericPanel;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.base.web.UIComponentConfigFactory;

public class FilterPanel extends GenericPanel {

    public FilterPanel(String id) {
        super(id);

        BootstrapForm form = new BootstrapForm("form");
        add(form);

        // The select is created as a raw type, and the use-case values are labelled by
        // SoapMessageTypeChoiceRenderer.
        BootstrapMultiSelect<UseCaseType> useCaseType = new BootstrapMultiSelect("useCaseType",
                Arrays.asList(UseCaseType.values()), new SoapMessageTypeChoiceRenderer());
        useCaseType.config().withNoneSelectedText("Use-Case");
        form.add(useCaseType);

        BootstrapMultiSelect<BusinessMessageType> businessMessagesType = new BootstrapMultiSelect("businessMessagesType",
                Arrays.asList(BusinessMessageType.values()), new BusinessMessageTypeChoiceRenderer());
        form.add(businessMessagesType);
        businessMessagesType.config().withNoneSelectedText("Business-Message");

        // One config object is shared by both date fields, so they use the same date settings.
        DateTextFieldConfig dateTextFieldConfig = UIComponentConfigFactory.createDateTextFieldConfig();

        form.add(new DateTextField("from", dateTextFieldConfig));
        form.add(new DateTextField("to", dateTextFieldConfig));
    }
}
