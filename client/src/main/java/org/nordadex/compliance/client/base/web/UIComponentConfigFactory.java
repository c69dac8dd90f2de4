/*
 * Builds ready-made Bootstrap plugin settings so date fields and delete confirmations look and
 * behave alike on every page that uses them. Each call returns a new config object, so a caller
 * can change it further without affecting other callers.
 */
package org.nordadex.compliance.client.base.web;

import de.agilecoders.wicket.extensions.markup.html.bootstrap.confirmation.ConfirmationConfig;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.DateTextFieldConfig;

/**
 * Factory to create and initialize plugin configurations.
 *
 */
public final class UIComponentConfigFactory {

  private UIComponentConfigFactory() {
    // No need to instantiate, as all methods are static.
  }

  public static DateTextFieldConfig createDateTextFieldConfig() {
    return  new DateTextFieldConfig()
        .withFormat("dd.MM.yyyy")
        .withLanguage("de")
        .autoClose(true)
        .showTodayButton(DateTextFieldConfig.TodayButton.FALSE);
  }

  /**
   * The confirmation popover is set up for deletions: a small red OK button with a trash icon,
   * plus a cancel button.
   */
  public static ConfirmationConfig createConfirmationConfig() {
    return new ConfirmationConfig()
        .withBtnOkLabel("Löschen")
        .withBtnOkClass("btn-xs btn-danger")
        .withBtnOkIcon("glyphicon glyphicon-trash")
        .withBtnCancelLabel("Abbrechen")
        .withPopout(true);
  }

}
