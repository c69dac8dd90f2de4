/*
 * Read-only model that yields the current session's version as a string, or an empty string when
 * the session holds no version.
 */
package org.nordadex.compliance.client.base.web.model;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.nordadex.compliance.client.TestClientSession;

public class NordaDexVersionModel extends AbstractReadOnlyModel<String> {
  @Override
  public String getObject() {
    TestClientSession session = TestClientSession.get();
    if(session.getVersion() != null) {
      return session.getVersion().getString();
    }
    return "";
  }
}
