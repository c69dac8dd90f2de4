/*
 * Builds a localized title model whose resource key is the PageId name plus ".title", e.g.
 * PLATFORM_SELECTION gives "PLATFORM_SELECTION.title".
 */
package org.nordadex.compliance.client.base.pageid;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.springframework.stereotype.Component;

@Component
public class PageIdModelFactory {
	
	public IModel<String> titleModel(PageId pageId) {
		String key = String.format("%s.title", pageId.name());
		return new ResourceModel(key);
	}

}
