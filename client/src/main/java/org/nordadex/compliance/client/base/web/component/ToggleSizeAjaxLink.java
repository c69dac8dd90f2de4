package org.nordadex.compliance.client.base.web.component;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameAppender;
import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameModifier;
import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameRemover;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.nordadex.compliance.client.base.web.Effects;

/**
 * A link which can be linked to another component.
 * When clicking the link, the link changes the components size.
 * The icon changes to indicate the current state of the component size.
 *
 */
public class ToggleSizeAjaxLink extends GenericPanel {

  public static final String CSS_CLASS_FULLSCREEN = "fullscreen";
  public static final String CSS_ICON_CLASS_EXPAND = "fa fa-expand";
  public static final String CSS_ICON_CLASS_COMPRESS = "fa fa-compress";

  private final Component componentToResize;
  private IModel<Boolean> inFullscreenMode;
  private final WebMarkupContainer icon;

  /**
   * Instantiates a new toggle size ajax link.
   *
   * @param id the id
   * @param componentToResize the component to resize
   */
  public ToggleSizeAjaxLink(String id, Component componentToResize) {
    super(id);
    this.componentToResize = componentToResize;
    // The state lives in a model and starts as not fullscreen, which matches the expand icon set
    // below.
    inFullscreenMode = new Model<>(Boolean.FALSE);
    AjaxLink link = new AjaxLink("link") {

      @Override
      public void onClick(AjaxRequestTarget target) {
        // The state is read before it is flipped: a click while fullscreen compresses, otherwise
        // it expands.
        if (inFullscreenMode.getObject()) {
          compress();
        } else {
          expand();
        }
        inFullscreenMode.setObject(!inFullscreenMode.getObject());
        // Only componentToResize is sent back in the Ajax response.
        Effects.replace(target, componentToResize);
      }
    };
    add(link);
    icon = new WebMarkupContainer("icon");
    icon.add(new CssClassNameModifier(CSS_ICON_CLASS_EXPAND));
    link.add(icon);
  }

  /**
   * Adds the fullscreen class to the target and switches the icon to the compress symbol.
   */
  private void expand() {
    componentToResize.add(new CssClassNameAppender(CSS_CLASS_FULLSCREEN));
    icon.add(new CssClassNameModifier(CSS_ICON_CLASS_COMPRESS));
  }

  /**
   * Removes the fullscreen class and switches the icon back to the expand symbol.
   */
  private void compress() {
    componentToResize.add(new CssClassNameRemover(CSS_CLASS_FULLSCREEN));
    icon.add(new CssClassNameModifier(CSS_ICON_CLASS_EXPAND));
  }

}
