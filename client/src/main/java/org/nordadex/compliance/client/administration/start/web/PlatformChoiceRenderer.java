/*
 * Renders each platform in a drop-down by its designation, and uses its id, turned into a string,
 * as the option value.
 */
package org.nordadex.compliance.client.administration.start.web;

import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.nordadex.api.domain.PlatformDTO;

class PlatformChoiceRenderer extends ChoiceRenderer<PlatformDTO> {

  @Override
  public Object getDisplayValue(PlatformDTO object) {
    return object.getDesignation();
  }

  @Override
  public String getIdValue(PlatformDTO object, int index) {
    return String.valueOf(object.getId());
  }

}
