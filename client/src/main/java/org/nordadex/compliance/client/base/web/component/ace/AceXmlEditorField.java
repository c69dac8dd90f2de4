/*
 * Form text area that is hidden on the page and paired with ACE scripts. renderHead declares the
 * ACE library, mode, theme and worker scripts plus the custom field script, then queues a
 * DOM-ready aceField() call on the element's markup id. The value still binds through the TextArea
 * model when the form is submitted.
 */
package org.nordadex.compliance.client.base.web.component.ace;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameAppender;

import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.model.IModel;
import org.nordadex.compliance.client.base.web.assets.AceJavascriptResourceReference;
import org.nordadex.compliance.client.base.web.assets.CustomJavascriptResourceLocator;
import org.nordadex.compliance.client.base.web.assets.ThirdPartyJavascriptResourceLocator;

public class AceXmlEditorField<T> extends TextArea<T> {

  public AceXmlEditorField(String id, IModel<T> model) {
    super(id, model);
    setOutputMarkupId(true);
    // The textarea is hidden by a CSS class only, so it stays in the form and its value is still
    // submitted.
    add(new CssClassNameAppender("hidden"));
  }

  @Override
  public void renderHead(IHeaderResponse response) {
    super.renderHead(response);
    response.render(JavaScriptHeaderItem.forReference(AceJavascriptResourceReference.get()));
    response.render(JavaScriptHeaderItem.forReference(ThirdPartyJavascriptResourceLocator.getAceModeJs()));
    response.render(JavaScriptHeaderItem.forReference(ThirdPartyJavascriptResourceLocator.getAceThemeJs()));
    response.render(JavaScriptHeaderItem.forReference(ThirdPartyJavascriptResourceLocator.getAceWorkerJs()));
    response.render(JavaScriptHeaderItem.forReference(CustomJavascriptResourceLocator.getAceFieldJs()));
    // Runs once the page DOM is ready, so the element with this markup id exists when aceField is
    // called.
    response.render(OnDomReadyHeaderItem.forScript(getInitAceScript()));
  }

  private String getInitAceScript() {
    return String.format("$('#%s').aceField()", getMarkupId());
  }
}
