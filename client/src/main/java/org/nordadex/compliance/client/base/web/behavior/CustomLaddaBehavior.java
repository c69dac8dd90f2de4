/*
 * Renders the Ladda button styles and scripts but takes the spin script from the local copy. It
 * replaces LaddaBehavior's header output entirely and does not call the parent method.
 */
package org.nordadex.compliance.client.base.web.behavior;

import de.agilecoders.wicket.extensions.markup.html.bootstrap.ladda.LaddaBehavior;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.ladda.LaddaCssReference;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.ladda.LaddaJsReference;

import org.apache.wicket.Component;
import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.nordadex.compliance.client.base.web.assets.ThirdPartyJavascriptResourceLocator;

public class CustomLaddaBehavior extends LaddaBehavior {

  @Override
  public void renderHead(Component component, IHeaderResponse response) {
    response.render(CssHeaderItem.forReference(LaddaCssReference.INSTANCE));
    // Spin is rendered before Ladda's script, so the spinner library is already there when Ladda
    // loads.
    response.render(JavaScriptHeaderItem.forReference(ThirdPartyJavascriptResourceLocator.getSpinJs()));
    response.render(JavaScriptHeaderItem.forReference(LaddaJsReference.INSTANCE));
  }
}
