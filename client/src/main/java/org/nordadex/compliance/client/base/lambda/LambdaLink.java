/*
 * Non-Ajax link that runs the stored Action on each click.
 */
package org.nordadex.compliance.client.base.lambda;

import org.apache.wicket.markup.html.link.Link;

public class LambdaLink extends Link {
	
	private Action onClick;


	public LambdaLink(String id, Action onClick) {
		super(id);
		this.onClick = onClick;
	}

	@Override
	public void onClick() {
		onClick.execute();
	}
	

}
