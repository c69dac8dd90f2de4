/*
 * Builds the form for a TenderMetaInformationDetails. It has five text fields and two code pickers
 * bound to single properties, a lot list editor, and a nested panel for the procedure-wide status
 * and time limits. Every binding is a CreateOnWriteModel over this panel's model with the property
 * name as a string, so the compiler does not catch a renamed property. preprocessSubmit writes the
 * lot list back under the same null rule as the time limits and then passes the step on to the
 * nested panel.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.tmi;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.nordadex.codelists.xsd._4.CodeContractType;
import org.nordadex.codelists.xsd._4.CodeProcedureType;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.PreprocessingParameterPanel;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.CodePanel;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uimodel.CreateOnWriteModel;
import org.nordadex.documents.xsd._4.LotOverview;
import org.nordadex.documents.xsd._4.ProcedureWideStatusAndTimeLimits;
import org.nordadex.documents.xsd._4.TenderMetaInformationDetails;

public class TenderMetaInformationDetailsPanel extends PreprocessingParameterPanel<TenderMetaInformationDetails> {
  /**
   * Held so preprocessSubmit can forward the step to it; the nested panel edits the
   * procedureWideStatusAndTimeLimits property through its own model.
   */
  private final ProcudureWideStatusAndTimeLimitsPanel procudureWideStatusAndTimeLimitsPanel;
  private LotOverviewListPanel lotOverviewListPanel;
  /**
   * Same model the lot list panel was built with; preprocessSubmit reads it to see whether lots
   * existed before editing and writes the panel's list into it.
   */
  private CreateOnWriteModel<TenderMetaInformationDetails, List<LotOverview>> lotListModel;

  public TenderMetaInformationDetailsPanel(String id, IModel<TenderMetaInformationDetails> model) {
    super(id, model);
    add(new TextField<String>(
        "tenderID",
        new CreateOnWriteModel<TenderMetaInformationDetails, String>(TenderMetaInformationDetails.class, getModel(), "tenderID")));
    add(new TextField<String>(
        "tenderingSubject",
        new CreateOnWriteModel<TenderMetaInformationDetails, String>(TenderMetaInformationDetails.class, getModel(), "tenderingSubject")));        
    add(new TextField<String>(
        "contractingAuthorityName",
        new CreateOnWriteModel<TenderMetaInformationDetails, String>(TenderMetaInformationDetails.class, getModel(), "contractingAuthorityName")));        
    add(new TextField<String>(
        "referenceNumber",
        new CreateOnWriteModel<TenderMetaInformationDetails, String>(TenderMetaInformationDetails.class, getModel(), "referenceNumber")));        
    add(new TextField<String>(
        "tenderingNoticeURL",
        new CreateOnWriteModel<TenderMetaInformationDetails, String>(TenderMetaInformationDetails.class, getModel(), "tenderingNoticeURL")));    
    
    add(new CodePanel("contractType",
        new CreateOnWriteModel<TenderMetaInformationDetails, CodeContractType>(TenderMetaInformationDetails.class, getModel(), "contractType"),
        Arrays.asList(ContractType.getNames()), CodeContractType.class, new ResourceModel("title.contractType")));   
    
    add(new CodePanel("procedureType",
        new CreateOnWriteModel<TenderMetaInformationDetails, CodeProcedureType>(TenderMetaInformationDetails.class, getModel(), "procedureType"),
        Arrays.asList(ProcedureType.getNames()), CodeProcedureType.class, new ResourceModel("title.procedureType")));   
    
    
    lotListModel = new CreateOnWriteModel<TenderMetaInformationDetails, List<LotOverview>>(TenderMetaInformationDetails.class, getModel(), "lots");
    lotOverviewListPanel = new LotOverviewListPanel("lotOverviewList", lotListModel);
    add(lotOverviewListPanel);
    
    procudureWideStatusAndTimeLimitsPanel = new ProcudureWideStatusAndTimeLimitsPanel("procedureWideStatusAndTimeLimitsPanel", new CreateOnWriteModel<TenderMetaInformationDetails, ProcedureWideStatusAndTimeLimits>(TenderMetaInformationDetails.class, getModel(), "procedureWideStatusAndTimeLimits"));
    add(procudureWideStatusAndTimeLimitsPanel);
  }

  @Override
  public void preprocessSubmit() {
    // Write the edited lots back only if a list existed before or lots were added
    if(lotListModel.getObject() != null || CollectionUtils.isNotEmpty(lotOverviewListPanel.getModelObject())) {
      lotListModel.setObject(lotOverviewListPanel.getModelObject());
    }
    
    // Passes the step on so the nested panel's separately held time-limit list is also written
    // back into its procedureTimeLimits property.
    procudureWideStatusAndTimeLimitsPanel.preprocessSubmit();
  }
}
