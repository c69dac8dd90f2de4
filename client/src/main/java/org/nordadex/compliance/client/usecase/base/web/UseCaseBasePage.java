/*
 * Base class for the use-case pages. The constructor lets a page open only after the session holds
 * both a platform and a user; otherwise it sends the request to the platform selection page. It
 * then adds a header whose navigation panel marks the subclass's own page as active.
 */
package org.nordadex.compliance.client.usecase.base.web;

import javax.inject.Inject;

import org.apache.wicket.Component;
import org.apache.wicket.RestartResponseException;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;
import org.nordadex.compliance.client.base.web.BasePage;
import org.nordadex.compliance.client.base.web.HeaderPanel;

public abstract class UseCaseBasePage extends BasePage {


  @Inject
  private PageRegistry pageRegistry;

  public UseCaseBasePage() {
    this(new PageParameters());
  }

  public UseCaseBasePage(PageParameters parameters) {
    super(parameters);

    final TestClientSession session = TestClientSession.get();
    PlatformAndUser platformAndUser = session.getPlatformAndUser();

    // Throwing RestartResponseException stops building this page. Wicket then renders the platform
    // selection page in its place, so no subclass constructor code runs without a platform and
    // user.
    if (platformAndUser.getPlatform() == null || platformAndUser.getUser() == null) {
      throw new RestartResponseException(pageRegistry.getPage(PageId.PLATFORM_SELECTION));
    }

    // header
    add(getHeaderPanel("header"));
  }

  /**
   * This is called from the constructor, so an override runs before the subclass's own fields are
   * set.
   */
  protected Component getHeaderPanel(String markupId) {
    return new HeaderPanel(markupId) {
      @Override
      protected Component getNavigationPanel(String wicketId) {
        UseCaseNavigationPanel navigation = new UseCaseNavigationPanel(wicketId);
        // The anonymous panel asks the enclosing page for its identifier, so the navigation
        // highlight comes from whichever subclass is being built.
        navigation.setActive(UseCaseBasePage.this.getPageIdentifier());
        return navigation;
      }
    };
  }

  protected abstract PageId getPageIdentifier();
}
