/*
 * Serializable callback given the Ajax request target by LambdaAjaxLink and LambdaLaddaAjaxButton.
 */
package org.nordadex.compliance.client.base.lambda;

import java.io.Serializable;

import org.apache.wicket.ajax.AjaxRequestTarget;

@FunctionalInterface
public interface AjaxAction extends Serializable {
	void execute(AjaxRequestTarget target);
}
