/*
 * Loads the autoHeight plugin script and, once the page has loaded, applies autoHeight() to
 * elements with the autoheight class inside the component this behavior is attached to.
 */
package org.nordadex.compliance.client.base.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.nordadex.compliance.client.base.web.assets.CustomJavascriptResourceLocator;

/**
 * behavior for usage with components that have a js autoHeight() applied.
 * 
 */
public class AutoHeightBehavior extends Behavior {

  @Override
  public void renderHead(Component component, IHeaderResponse response) {
    super.renderHead(component, response);
    
    response.render(JavaScriptHeaderItem.forReference(CustomJavascriptResourceLocator.getAutoHeightJs()));
    // The selector is scoped by markup id, so it only matches if the component writes its id into
    // the HTML. For example, id main12 gives $('#main12 .autoheight').autoHeight();.
    response.render(OnLoadHeaderItem.forScript(getInitJS(component.getMarkupId())));
  }
  
  public static String getRefreshScript() {
    return "$.autoHeightRefresh();";
  }
  
  private String getInitJS(String markupId) {
    return String.format("$('#%s .autoheight').autoHeight();", markupId);
  }

}
