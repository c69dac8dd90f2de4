package org.nordadex.api.domain;

import java.io.Serializable;

/**
 * Base of the data transfer objects: they are kept in the web pages' state, so they are serializable.
 */
public abstract class BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
