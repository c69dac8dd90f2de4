/*
 * Interface that the enums here implement to expose an integer id.
 */
package org.nordadex.compliance.server.domain;

public interface EnumWithId {

	int getId();

}
