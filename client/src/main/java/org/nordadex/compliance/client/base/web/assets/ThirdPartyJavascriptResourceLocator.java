/*
 * Hands out references to bundled third-party scripts, each resolved relative to this class's
 * package, so components can render Ace, Bootstrap, spin and switch scripts without knowing where
 * the files sit. Each getter builds a new reference, but Wicket treats references with the same
 * scope and name as the same resource, so repeated calls do not load a file twice. The Bootstrap
 * and switch getters override their dependencies to chain jQuery, then Bootstrap, then the switch
 * plugin.
 */
package org.nordadex.compliance.client.base.web.assets;

import de.agilecoders.wicket.core.markup.html.references.BootstrapJavaScriptReference;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.resource.JavaScriptResourceReference;
import org.apache.wicket.resource.JQueryResourceReference;

/**
 * A class offering access to .js files as references independent from their
 * physical location.
 * 
 */
public final class ThirdPartyJavascriptResourceLocator {

  public static final String LIB_JS_PATH = "lib/js/";

  private ThirdPartyJavascriptResourceLocator() {
    // class with only static methods, no need to instantiate
  }

  public static JavaScriptResourceReference getAceModeJs() {
    // Ace's XML mode, its worker and the chrome theme sit in the same ace folder as the core
    // script that AceJavascriptResourceReference points to.
    return new JavaScriptResourceReference(getScope(), LIB_JS_PATH + "ace/mode-xml.js");
  }

  public static JavaScriptResourceReference getAceWorkerJs() {
    return new JavaScriptResourceReference(getScope(), LIB_JS_PATH + "ace/worker-xml.js");
  }

  public static JavaScriptResourceReference getAceThemeJs() {
    return new JavaScriptResourceReference(getScope(), LIB_JS_PATH + "ace/theme-chrome.js");
  }

  public static JavaScriptResourceReference getBootstrapJs() {
    // This path lies under the bootstrap folder, not under LIB_JS_PATH. The anonymous subclass
    // adds jQuery as a prerequisite.
    return new JavaScriptResourceReference(getScope(), "lib/bootstrap/js/bootstrap.min.js") {

      @Override
      public List<HeaderItem> getDependencies() {
        return Arrays.asList((HeaderItem) JavaScriptHeaderItem.forReference(JQueryResourceReference.get()));
      }
    };
  }

  public static JavaScriptResourceReference getSpinJs() {
    // CustomLaddaBehavior renders this script before the Ladda script.
    return new JavaScriptResourceReference(getScope(), LIB_JS_PATH + "spin/spin.js");
  }

  /**
   * Gets the bootstrap switch js.
   *
   * @return the bootstrap switch js
   */
  public static JavaScriptResourceReference getBootstrapSwitchJs() {
    return new JavaScriptResourceReference(getScope(), "lib/bootstrap/js/bootstrap-switch.js") {

      @Override
      public List<HeaderItem> getDependencies() {
        // Requires the Bootstrap library's own script reference, not getBootstrapJs() above, to
        // load before the switch plugin.
        return Arrays.asList((HeaderItem) JavaScriptHeaderItem.forReference(BootstrapJavaScriptReference.instance()));
      }
    };
  }

  private static Class<?> getScope() {
    return ThirdPartyJavascriptResourceLocator.class;
  }

}
