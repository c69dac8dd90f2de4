/*
 * Demo page, mounted at a fixed path, that places a three-option select and two date-time pickers
 * on the shared base page layout.
 */
package org.nordadex.compliance.client.base.web;

import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.datetime.DatetimePicker;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.select.BootstrapSelect;

import java.util.Arrays;

import org.wicketstuff.annotation.mount.MountPath;

/**
 * This page is used to build small demos of wicket components.
 *
 */
@Deprecated
@MountPath("/wicket-playground.html")
public class WicketPlaygroundPage extends BasePage {

  public WicketPlaygroundPage() {
    super();
    // Each id must match a wicket:id in this page's markup, or Wicket fails when rendering the
    // page.
    add(new BootstrapSelect("select", Arrays.asList("A","B","C")));
    add(new DatetimePicker("from", "dd.MM.yyyy"));
    add(new DatetimePicker("to", "dd.MM.yyyy"));
  }

}
