package org.nordadex.compliance.client.base.web.assets;

import org.apache.wicket.request.resource.JavaScriptResourceReference;

/**
 * A class offering access to javascript files as references independent from
 * their physical location. All files are looked up below {@value #JS_PATH}.
 * 
 */
public final class CustomJavascriptResourceLocator {

  public static final String JS_PATH = "js/";
  
  /**
   * Each getter returns a new reference. Wicket compares references by scope and name, so
   * rendering the same file twice still emits one tag. None of these references declare
   * dependencies, so callers render anything the scripts need themselves.
   */
  private CustomJavascriptResourceLocator() {
    // class with static methods
  }

  /**
   * Returns the JavaScriptResourceReference referencing the initialisation
   * code for the auto height plugin.
   * 
   * @return a JavaScriptResourceReferenece
   */
  public static JavaScriptResourceReference getAutoHeightJs() {
    return new JavaScriptResourceReference(getScope(), JS_PATH + "autoHeight.js");
  }
  
  /**
   * Returns the JavaScriptResourceReference referencing the initialisation
   * code for the ace editor input fields.
   * 
   * @return a JavaScriptResourceReferenece
   */
  public static JavaScriptResourceReference getAceFieldJs() {
    return new JavaScriptResourceReference(getScope(), JS_PATH + "aceField.js");
  }
  
  /**
   * Returns the JavaScriptResourceReference referencing the initialisation
   * code for the ace editor with code view.
   * 
   * @return a JavaScriptResourceReferenece
   */
  public static JavaScriptResourceReference getAceCodeViewJs() {
    return new JavaScriptResourceReference(getScope(), JS_PATH + "aceCodeView.js");
  }
  
  /**
   * Gets the dynamic columns js code.
   * 
   * @return the dynamic collumns js
   */
  public static JavaScriptResourceReference getDynamicColumnsJs() {
    return new JavaScriptResourceReference(getScope(), JS_PATH + "dynamicColumns.js");
  }
  
  /**
   * Gets the main.js containing the main initialisation scripts.
   *
   * @return the main js
   */
  public static JavaScriptResourceReference getMainJs() {
    return new JavaScriptResourceReference(getScope(), JS_PATH + "main.js");
  }
  
  /**
   * The scope class fixes the package the js/ folder is looked up in. Moving this class means
   * moving the files with it.
   */
  private static Class<?> getScope() {
    return CustomJavascriptResourceLocator.class;
  }

}
