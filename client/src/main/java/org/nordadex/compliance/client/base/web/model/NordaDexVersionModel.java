package org.nordadex.compliance.client.base.web.model;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.nordadex.compliance.client.TestClientSession;

public class NordaDexVersionModel extends AbstractReadOnlyModel<String> {
  @Override
  public String getObject() {
    TestClientSession wcs = TestClientSession.get();
    if(wcs.getVersion() != null) {
      return wcs.getVersion().getString();
    }
    return "";
  }
}
