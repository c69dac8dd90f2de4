/*
 * Empty serializable base type; subclasses inherit only the Serializable marker.
 */
package org.nordadex.compliance.client.base.domain;

import java.io.Serializable;

public abstract class AbstractDomainObject implements Serializable {

}
