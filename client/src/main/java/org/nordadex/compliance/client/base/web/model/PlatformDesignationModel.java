/*
 * Read-only model that yields the designation of the platform held in the session's
 * PlatformAndUser, or an empty string when no platform is set. The value is looked up anew on
 * every getObject call.
 */
package org.nordadex.compliance.client.base.web.model;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;

public class PlatformDesignationModel extends AbstractReadOnlyModel<String> {
  @Override
  public String getObject() {
    TestClientSession session = TestClientSession.get();
    PlatformAndUser platformAndUser = session.getPlatformAndUser();
    if(platformAndUser.getPlatform() != null) {
      return platformAndUser.getPlatform().getDesignation();
    }
    return "";
  }
}
