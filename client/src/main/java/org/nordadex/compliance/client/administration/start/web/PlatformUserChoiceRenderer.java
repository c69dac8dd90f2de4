/*
 * Renders each platform user in a drop-down by its designation, and uses its id, turned into a
 * string, as the option value.
 */
package org.nordadex.compliance.client.administration.start.web;

import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.nordadex.api.domain.PlatformUserDTO;

class PlatformUserChoiceRenderer extends ChoiceRenderer<PlatformUserDTO> {

  @Override
  public Object getDisplayValue(PlatformUserDTO object) {
    return object.getDesignation();
  }

  @Override
  public String getIdValue(PlatformUserDTO object, int index) {
    return String.valueOf(object.getId());
  }

}
