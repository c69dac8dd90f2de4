/*
 * Builds the navigation bar for the use-case pages. It has one link per use case, and each link
 * asks the page registry to go to its page. It also holds a panel with the current user's details.
 * The constructor queues every link, and setActive adds the CSS class "active" to the link
 * matching a given page id.
 */
package org.nordadex.compliance.client.usecase.base.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameAppender;

import javax.inject.Inject;

import org.apache.wicket.markup.html.link.AbstractLink;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.lambda.LambdaLink;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;

public class UseCaseNavigationPanel extends Panel {

  AbstractLink subscribe;
  AbstractLink getTenderIds;
  AbstractLink getMessages;
  AbstractLink getDocument;
  AbstractLink sendMessageBase;
  AbstractLink overview;
  AbstractLink getOsciTranferId;

  @Inject
  private PageRegistry pageRegistry;

  public UseCaseNavigationPanel(String id)
  {
    super(id);

    // Only the panel's markup body is written out, not its own tag, so the links sit directly
    // inside the surrounding markup.
    setRenderBodyOnly(true);

    overview = new LambdaLink("overview", ()->pageRegistry.goToPage(PageId.HISTORY));
    // queue places each component by matching its id in the markup hierarchy, instead of needing
    // the exact parent the way add does.
    queue(overview);

    subscribe = new LambdaLink("subscribe", ()->pageRegistry.goToPage(PageId.SUBSCRIBE));
    queue(subscribe);

    getTenderIds = new LambdaLink("getTenderIds", ()->pageRegistry.goToPage(PageId.GET_TENDER_IDS));
    queue(getTenderIds);

    getMessages = new LambdaLink("getMessages", ()->pageRegistry.goToPage(PageId.GET_MESSAGES));
    queue(getMessages);

    getDocument = new LambdaLink("getDocument", ()->pageRegistry.goToPage(PageId.GET_DOCUMENT));
    queue(getDocument);

    sendMessageBase = new LambdaLink("sendMessageBase", ()->pageRegistry.goToPage(PageId.SEND_MESSAGE));
    queue(sendMessageBase);

    // The component id must match the markup's wicket:id, which is spelled differently from the
    // field name.
    getOsciTranferId = new LambdaLink("getOsciTransferId", ()->pageRegistry.goToPage(PageId.GET_OSCI_TRANSFER_ID));
    queue(getOsciTranferId);

    // The model wraps the session's PlatformAndUser object as it is when this panel is built.
    queue(new UserInfoPanel("userInfo", Model.of(TestClientSession.get().getPlatformAndUser())));
  }

  public void setActive(PageId pageId)
  {
    // Each call adds a new appender, so calling setActive again marks another link without
    // unmarking the first.
    CssClassNameAppender active = new CssClassNameAppender("active");
    switch (pageId)
    {
      case HISTORY:
        overview.add(active);
        break;
      case SUBSCRIBE:
        subscribe.add(active);
        break;
      case GET_TENDER_IDS:
        getTenderIds.add(active);
        break;
      case GET_MESSAGES:
        getMessages.add(active);
        break;
      case GET_DOCUMENT:
        getDocument.add(active);
        break;
      case SEND_MESSAGE_BASE:
        sendMessageBase.add(active);
        break;
      case GET_OSCI_TRANSFER_ID:
        getOsciTranferId.add(active);
        break;
      // Any page id without a case here leaves every link unmarked.
      default: break;
    }
  }
}
