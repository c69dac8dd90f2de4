/*
 * Renders a read-only ACE code view for a string model. renderHead declares the ACE library, mode,
 * theme and worker scripts and the custom code view script. It then queues a DOM-ready call that
 * passes the escaped code, the mode name and the height flag to the element found by its markup
 * id. Both models are read at render time, so each render shows their current values.
 */
package org.nordadex.compliance.client.base.web.component.ace;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.nordadex.compliance.client.base.web.assets.AceJavascriptResourceReference;
import org.nordadex.compliance.client.base.web.assets.CustomJavascriptResourceLocator;
import org.nordadex.compliance.client.base.web.assets.ThirdPartyJavascriptResourceLocator;

/**
 * Erzeugt eine simple Ansicht von XML Code unter Verwendung der ACE Bibliothek.
 */
public class AceCodeView extends WebMarkupContainer {

  private IModel<String> xmlModel;
  private IModel<String> modeModel;
  private boolean dynamicHeight;

  /**
   * Erzeugt eine simple Ansicht von XML Code unter Verwendung der ACE Bibliothek.
   * @param id ID der Komponente
   * @param xmlModel XML als Model
   * @param dynamicHeight ob eine dynamische Hoehe verwendet wird
   */
  public AceCodeView(String id, IModel<String> xmlModel, boolean dynamicHeight) {
    this(id, xmlModel, new Model<>("xml"), dynamicHeight);
  }

  public AceCodeView(String id, IModel<String> xmlModel) {
    this(id, xmlModel, new Model<>("xml"), false);
  }

  /**
   * The shorter constructors default the mode to "xml". Markup id output must be on because the
   * init script selects the element by its id.
   */
  public AceCodeView(String id, IModel<String> codeModel, IModel<String> modeModel, boolean dynamicHeight) {
    super(id);
    this.xmlModel = codeModel;
    this.modeModel = modeModel;
    this.dynamicHeight = dynamicHeight;
    setOutputMarkupId(true);
  }

  @Override
  public void renderHead(IHeaderResponse response) {
    super.renderHead(response);
    response.render(JavaScriptHeaderItem.forReference(AceJavascriptResourceReference.get()));
    response.render(JavaScriptHeaderItem.forReference(ThirdPartyJavascriptResourceLocator.getAceModeJs()));
    response.render(JavaScriptHeaderItem.forReference(ThirdPartyJavascriptResourceLocator.getAceThemeJs()));
    response.render(JavaScriptHeaderItem.forReference(ThirdPartyJavascriptResourceLocator.getAceWorkerJs()));
    response.render(JavaScriptHeaderItem.forReference(CustomJavascriptResourceLocator.getAceCodeViewJs()));
    response.render(OnDomReadyHeaderItem.forScript(getInitCodeViewJs()));
  }

  private String getInitCodeViewJs() {
    String content = xmlModel.getObject();
    // escapeEcmaScript keeps quotes and line breaks in the code from ending the JavaScript string
    // literal. For id c1, content a'b, mode xml and no dynamic height, the script is
    // $('#c1').aceCodeView('a\'b', 'xml', false).
    return String.format("$('#%s').aceCodeView('%s', '%s', %s)",
            getMarkupId(), StringEscapeUtils.escapeEcmaScript(content), modeModel.getObject(), dynamicHeight);
  }

  public IModel<String> getModeModel() {
    return modeModel;
  }
}
