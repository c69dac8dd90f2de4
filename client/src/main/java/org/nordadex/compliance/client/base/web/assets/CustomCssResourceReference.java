/*
 * Serves the application's own stylesheet and declares Bootstrap's CSS as a dependency, so
 * Bootstrap is rendered first and main.css can override its rules. get() returns one shared
 * instance.
 */
package org.nordadex.compliance.client.base.web.assets;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.request.resource.CssResourceReference;

public class CustomCssResourceReference extends CssResourceReference {

  private static final CustomCssResourceReference INSTANCE = new CustomCssResourceReference();

  public CustomCssResourceReference() {
    super(CustomCssResourceReference.class, "css/main.css");
  }

  @Override
  public List<HeaderItem> getDependencies() {
    return Arrays.asList((HeaderItem) CssHeaderItem.forReference(ThirdPartyCssResourceLocator.getBootstrapCss()));
  }

  public static CustomCssResourceReference get() {
    return INSTANCE;
  }

}
