/*
 * Shows a localized valid or invalid text with a matching CSS class, driven by a nullable Boolean
 * model, and hides itself when that value is null. The text comes from the inner
 * ValidationClueModel, and the class is reset in onConfigure before each render.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameModifier;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;

/**
 * A label showing whether an input is valid or not.
 */
public class ValidationClueLabel extends Label {

    private IModel<Boolean> isValidModel;

    public ValidationClueLabel(String id, IModel<Boolean> isValidModel) {
        super(id);
        this.isValidModel = isValidModel;
        // The label's text model reads the same Boolean as onConfigure, so the text and the CSS
        // class always agree.
        setDefaultModel(new ValidationClueModel(isValidModel));
    }


    @Override
    protected void onConfigure() {
        super.onConfigure();
        Boolean isValid = isValidModel.getObject();

        if (isValid != null) {
            // Removes every earlier CssClassNameModifier first, so repeated configures swap the
            // class instead of stacking success and fail.
            getBehaviors(CssClassNameModifier.class).forEach(this::remove);
            if (isValid)
                add(new CssClassNameModifier("validation-clue success"));
            else
                add(new CssClassNameModifier("validation-clue fail"));
        }

        // Null means no validation result exists, so the label is hidden; true and false both show
        // it.
        setVisible(isValid != null);
    }

    private final class ValidationClueModel extends AbstractReadOnlyModel<String> {
        private IModel<Boolean> isValidModel;

        private ValidationClueModel(IModel<Boolean> isValidModel) {
            this.isValidModel = isValidModel;
        }

        @Override
        public String getObject() {
            Boolean isValid = isValidModel.getObject();
            // Empty when no result exists, though the label is hidden then anyway.
            String displayString = "";
            if (isValid != null) {
                // getString resolves these resource keys through the enclosing label, so the text
                // is localized.
                displayString = isValid ? getString("label.valid") : getString("label.invalid");
            }
            return displayString;
        }
    }

}
