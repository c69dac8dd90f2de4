package org.nordadex.compliance.client.base.web;

import org.wicketstuff.annotation.mount.MountPath;

/**
 * A page that is intended as playground for any temporary implementations.
 */
@MountPath("/playground.html")
@Deprecated
public class TemporaryPlaygroundPage extends BasePage {	
	
}
