/*
 * Serializable no-argument callback that LambdaButton and LambdaLink run on submit or click.
 */
package org.nordadex.compliance.client.base.lambda;

import java.io.Serializable;

@FunctionalInterface
public interface Action extends Serializable {
	void execute();
}
