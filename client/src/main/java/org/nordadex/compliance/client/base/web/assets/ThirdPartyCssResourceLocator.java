package org.nordadex.compliance.client.base.web.assets;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.request.resource.CssResourceReference;

/**
 * A class offering access to .css files as references independent from their
 * physical location.
 * 
 */
public final class ThirdPartyCssResourceLocator {

  /**
   * Relative to the package of this class, which getScope() supplies as the lookup base.
   */
  public static final String LIB_CSS_PATH = "lib/css/";

  private ThirdPartyCssResourceLocator() {
    // class with only static methods, no need to instantiate
  }

  /**
   * Returns the CssResourceReference for the font-awesome 4.4.0 css.
   * 
   * @return a CssResourceReference
   */
  public static CssResourceReference getFontAwesomeCssResourceReference() {
    return new CssResourceReference(getScope(), LIB_CSS_PATH + "font-awesome-4.4.0.css");
  }

  /**
   * Returns the CssResourceReference for the animate.css
   * 
   * @return a CssResourceReference
   */
  public static CssResourceReference getAnimateCssResourceReference() {
    return new CssResourceReference(getScope(), LIB_CSS_PATH + "animate.css");
  }

  /**
   * Bootstrap minified CSS.
   * 
   * @return css resource
   */
  public static CssResourceReference getBootstrapCss() {
    return new CssResourceReference(getScope(), "lib/bootstrap/css/bootstrap.min.css");
  }

  /**
   * Bootstrap Switch Widget.
   * 
   * @return css resource
   */
  public static CssResourceReference getBootstrapSwitchCss() {
    // Overrides getDependencies so that Bootstrap CSS is always rendered in the header before the
    // switch stylesheet.
    return new CssResourceReference(getScope(), "lib/bootstrap/css/bootstrap-switch.css") {

      @Override
      public List<HeaderItem> getDependencies() {
        return Arrays.asList((HeaderItem) CssHeaderItem.forReference(getBootstrapCss()));
      }
    };
  }

  /**
   * All references here resolve on the classpath next to this class; moving the class moves the
   * expected resource locations.
   */
  private static Class<?> getScope() {
    return ThirdPartyCssResourceLocator.class;
  }

}
