/*
 * Ajax link that hands each click's request target to the AjaxAction given at construction, so
 * callers can supply the click handler as a lambda.
 */
package org.nordadex.compliance.client.base.lambda;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;

public class LambdaAjaxLink extends AjaxLink {
	
	private AjaxAction onClick;

	public LambdaAjaxLink(String id, AjaxAction onClick) {
		super(id);
		this.onClick = onClick;
	}
	
	@Override
	public void onClick(final AjaxRequestTarget target)
	{
		onClick.execute(target);
	}
}
