package org.nordadex.compliance.client.base.web.model;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;

public class PlatformDesignationModel extends AbstractReadOnlyModel<String> {
  @Override
  public String getObject() {
    TestClientSession wcs = TestClientSession.get();
    PlatformAndUser platformAndUser = wcs.getPlatformAndUser();
    if(platformAndUser.getPlatform() != null) {
      return platformAndUser.getPlatform().getDesignation();
    }
    return "";
  }
}
