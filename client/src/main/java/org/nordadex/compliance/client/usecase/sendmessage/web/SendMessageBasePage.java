package org.nordadex.compliance.client.usecase.sendmessage.web;

import org.apache.wicket.Component;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.web.HeaderPanel;
import org.nordadex.compliance.client.usecase.base.web.UseCaseBasePage;

/**
 * The base-page for all sites of the usecase "SendMessage".
 */
public abstract class SendMessageBasePage extends UseCaseBasePage
{

    @Override
    protected Component getHeaderPanel(String markupId)
    {
        return new HeaderPanel(markupId)
        {
            @Override
            protected Component getNavigationPanel(String wicketId)
            {
                // The subclass page id picks the highlighted link; any id other than SEND_MESSAGE
                // or OSCI_TRANSPORT makes the navigation throw.
                return new SendMessageNavigation(wicketId, SendMessageBasePage.this.getSubPageIdentifier());
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final PageId getPageIdentifier()
    {
        // Final, so every subpage reports the same base id and differs only through
        // getSubPageIdentifier.
        return PageId.SEND_MESSAGE_BASE;
    }

    /**
     * @return the page-id of the current subpage (that inherit from the current one)
     */
    protected abstract PageId getSubPageIdentifier();

}
