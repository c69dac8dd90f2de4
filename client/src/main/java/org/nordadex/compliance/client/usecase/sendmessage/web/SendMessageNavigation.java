/*
 * Navigation panel with two links that go to the plain and the OSCI send-message pages through the
 * injected PageRegistry. It marks the link matching activePageId with the active CSS class.
 * SendMessageBasePage supplies that id from its subclass's getSubPageIdentifier, so an id other
 * than these two fails construction.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameModifier;

import javax.inject.Inject;

import org.apache.wicket.markup.html.link.AbstractLink;
import org.nordadex.compliance.client.base.lambda.LambdaLink;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;
import org.nordadex.compliance.client.usecase.base.web.UseCaseNavigationPanel;

public class SendMessageNavigation extends UseCaseNavigationPanel
{
  public static final String CSS_CLASS_ACTIVE = "active";

		@Inject
	  private PageRegistry pageRegistry;

  public SendMessageNavigation(String id, PageId activePageId)
  {
    super(id);

    setActive(PageId.SEND_MESSAGE_BASE);

    AbstractLink sendMessageNormalLink = new LambdaLink( "sendMessageNormalLink",
    	() -> pageRegistry.goToPage(PageId.SEND_MESSAGE));
    add(sendMessageNormalLink);

    AbstractLink sendMessageOsciLink = new LambdaLink ("sendMessageOsciLink", () -> {
     pageRegistry.goToPage(PageId.OSCI_TRANSPORT);
    });
    add(sendMessageOsciLink);

    // A single modifier instance, added to at most one of the two links.
    CssClassNameModifier cssClassActiveModifier = new CssClassNameModifier(CSS_CLASS_ACTIVE);

    if (activePageId.equals(PageId.SEND_MESSAGE))
    {
      sendMessageNormalLink.add(cssClassActiveModifier);
    }
    else if (activePageId.equals(PageId.OSCI_TRANSPORT))
    {
      sendMessageOsciLink.add(cssClassActiveModifier);
    }
    else
    {
      // A new SendMessageBasePage subclass needs its own branch here; otherwise building its
      // header throws this exception.
      throw new IllegalArgumentException(
          String.format("the page with the page-id %s is not a subpage of %s", activePageId, PageId.SEND_MESSAGE_BASE));
    }

  }
}
