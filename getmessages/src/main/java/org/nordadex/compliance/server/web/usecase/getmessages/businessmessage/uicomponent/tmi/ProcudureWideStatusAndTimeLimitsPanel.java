/*
 * Edits the procedure-wide status, time limits and negotiation round counter of a
 * ProcedureWideStatusAndTimeLimits. Each editor is bound through a CreateOnWriteModel that names
 * its property. The time limits are edited in a TimelimitListPanel that works on its own list, and
 * preprocessSubmit copies that list back into the model.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.tmi;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.wicket.markup.html.form.NumberTextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.nordadex.codelists.xsd._4.CodeStatusType;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.PreprocessingParameterPanel;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.CodePanel;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uimodel.CreateOnWriteModel;
import org.nordadex.documents.xsd._4.ProcedureWideStatusAndTimeLimits;
import org.nordadex.documents.xsd._4.TimeLimitType;

public class ProcudureWideStatusAndTimeLimitsPanel extends PreprocessingParameterPanel<ProcedureWideStatusAndTimeLimits> {
  private TimelimitListPanel timelimitListPanel;
  /**
   * Kept as a field so preprocessSubmit can check the stored list and write the panel's edited
   * list into it.
   */
  private CreateOnWriteModel<ProcedureWideStatusAndTimeLimits, List<TimeLimitType>> timelimitListModel;
  
  ProcudureWideStatusAndTimeLimitsPanel(String id, IModel<ProcedureWideStatusAndTimeLimits> model) {
    super(id, model);
    
    add(new CodePanel("statusType",
        new CreateOnWriteModel<ProcedureWideStatusAndTimeLimits, CodeStatusType>(ProcedureWideStatusAndTimeLimits.class, getModel(), "procedureStatus"),
        Arrays.asList(StatusType.getNames()), CodeStatusType.class, new ResourceModel("title.statusType")));   

    timelimitListModel = new CreateOnWriteModel<ProcedureWideStatusAndTimeLimits, List<TimeLimitType>>(ProcedureWideStatusAndTimeLimits.class, getModel(), "procedureTimeLimits");
    timelimitListPanel = new TimelimitListPanel("procedureTimeLimits", timelimitListModel);
    add(timelimitListPanel);
    
    add(new NumberTextField<BigInteger>("negotiationRoundCounter", 
        new CreateOnWriteModel<ProcedureWideStatusAndTimeLimits, BigInteger>(ProcedureWideStatusAndTimeLimits.class, getModel(), "negotiationRoundCounter"),
        BigInteger.class)); 
  }

  @Override
  public void preprocessSubmit() {
    // Write the edited list back only if a list existed before or entries were added
    if(timelimitListModel.getObject() != null || CollectionUtils.isNotEmpty(timelimitListPanel.getModelObject())) {
      timelimitListModel.setObject(timelimitListPanel.getModelObject());
    }
  }
}
