/*
 * Renders each context in a drop-down by its name, and uses its id, turned into a string, as the
 * option value that identifies the selection on submit.
 */
package org.nordadex.compliance.client.administration.start.web;

import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.nordadex.api.domain.ContextDTO;

public class ContextChoiceRenderer extends ChoiceRenderer<ContextDTO> {

  @Override
  public Object getDisplayValue(ContextDTO object) {
    return object.getName();
  }

  @Override
  public String getIdValue(ContextDTO object, int index) {
    return String.valueOf(object.getId());
  }

}
