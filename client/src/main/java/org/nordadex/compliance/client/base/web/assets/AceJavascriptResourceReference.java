/*
 * Points Wicket at the bundled Ace editor script and has jQuery rendered before it wherever it is
 * used; get() hands out one shared instance.
 */
package org.nordadex.compliance.client.base.web.assets;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.resource.JavaScriptResourceReference;
import org.apache.wicket.resource.JQueryResourceReference;

public class AceJavascriptResourceReference extends JavaScriptResourceReference {

  private static final AceJavascriptResourceReference INSTANCE = new AceJavascriptResourceReference();

  public AceJavascriptResourceReference() {
    // The path resolves relative to this class's package, under the third-party script folder.
    super(AceJavascriptResourceReference.class, ThirdPartyJavascriptResourceLocator.LIB_JS_PATH + "ace/ace.js");
  }

  @Override
  public List<HeaderItem> getDependencies() {
    // Declared dependencies are rendered into the head before this script, so callers only need to
    // reference Ace.
    return Arrays.asList((HeaderItem) JavaScriptHeaderItem.forReference(JQueryResourceReference.get()));
  }

  public static AceJavascriptResourceReference get() {
    return INSTANCE;
  }
}
