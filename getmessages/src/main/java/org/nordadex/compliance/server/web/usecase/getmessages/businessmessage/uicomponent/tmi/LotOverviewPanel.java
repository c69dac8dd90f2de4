/*
 * Shows one lot overview either read-only or as an editable form, switching on the editMode flag.
 * Every value has a label and an input bound to the same lazy property path, and each onConfigure
 * shows the label when editMode is false and the input when it is true. The edit link sets the
 * flag and the save link submits the form and clears it; both repaint the parent. Deleting is left
 * to the subclass through removeLotOverview.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.tmi;

import java.math.BigInteger;
import java.util.Arrays;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.NumberTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.codelists.xsd._4.CodeStatusType;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.CodePanel;
import org.nordadex.documents.xsd._4.LotOverview;

abstract class LotOverviewPanel extends GenericPanel<LotOverview> {
  /**
   * Lives with this panel instance across requests; starting at false means a new panel renders in
   * view mode.
   */
  private boolean editMode = false;
  LotOverviewPanel(String id, IModel<LotOverview> model) {
    super(id, model);

    // Each value is shown as a label in view mode and as an input field in edit mode
    IModel<String> lotIdModel = LazyModel.model(LazyModel.from(getModel(), LotOverview.class).getLotID());
    add(new Label("lotIdLabel", lotIdModel) {
      @Override
      protected void onConfigure() {
        setVisible(!editMode);
      }
    });
    add(new TextField<String>("lotId", lotIdModel) {
      @Override
      protected void onConfigure() {
        setVisible(editMode);
      }
    });
    IModel<String> lotNameModel = LazyModel.model(LazyModel.from(getModel(), LotOverview.class).getLotName());
    add(new Label("lotNameLabel", lotNameModel) {
      @Override
      protected void onConfigure() {
        setVisible(!editMode);
      }
    });
    add(new TextField<String>("lotName", lotNameModel) {
      @Override
      protected void onConfigure() {
        setVisible(editMode);
      }
    });
    // Text that cannot be converted to BigInteger is a validation error, so a save then leaves the
    // panel in edit mode.
    IModel<BigInteger> lotNegotiationRoundCounterModel = LazyModel.model(LazyModel.from(getModel(), LotOverview.class).getLotNegotiationRoundCounter());
    add(new Label("lotNegotiationRoundCounterLabel", lotNegotiationRoundCounterModel) {
      @Override
      protected void onConfigure() {
        setVisible(!editMode);
      }
    });
    add(new NumberTextField<BigInteger>("lotNegotiationRoundCounter", lotNegotiationRoundCounterModel, BigInteger.class) {
      @Override
      protected void onConfigure() {
        setVisible(editMode);
      }
    });
    IModel<String> lotNumberModel = LazyModel.model(LazyModel.from(getModel(), LotOverview.class).getLotNumber());
    add(new Label("lotNumberLabel", lotNumberModel) {
      @Override
      protected void onConfigure() {
        setVisible(!editMode);
      }
    });
    add(new TextField<String>("lotNumber", lotNumberModel) {
      @Override
      protected void onConfigure() {
        setVisible(editMode);
      }
    });

    // The label reads one level deeper, the code of the status, while the CodePanel below edits
    // the status object itself.
    add(new Label("lotStatusLabel", LazyModel.model(LazyModel.from(getModel(), LotOverview.class).getLotStatus().getCode())) {
      @Override
      protected void onConfigure() {
        setVisible(!editMode);
      }
    });
    add(new CodePanel("lotStatus",
        LazyModel.model(LazyModel.from(getModel(), LotOverview.class).getLotStatus()),
        Arrays.asList(StatusType.getNames()), CodeStatusType.class, new ResourceModel("label.codeStatusType")) {
      @Override
      protected void onConfigure() {
        setVisible(editMode);
      }
    });
    add(new Label("lotTimelimitListLabel", new TimelimitsLabelModel(LazyModel.model(LazyModel.from(getModel(), LotOverview.class).getLotTimeLimits()))) {
      @Override
      protected void onConfigure() {
        setVisible(!editMode);
      }
    });
    // The lot's time-limit list is changed directly, not through a copy, so added or removed
    // entries reach the LotOverview at once.
    add(new InListTimelimitListPanel("lotTimelimitList",
        LazyModel.model(LazyModel.from(getModel(), LotOverview.class).getLotTimeLimits())) {
      @Override
      protected void onConfigure() {
        setVisible(editMode);
      }

    });
    add(new AjaxLink<LotOverview>("editLotOverview") {
      @Override
      public void onClick(AjaxRequestTarget target) {
        editMode = true;
        // Repaints the parent rather than this panel, so the parent must output a markup id; every
        // child's onConfigure then runs again and the visibility swaps.
        target.add(LotOverviewPanel.this.getParent());
      }
      @Override
      protected void onConfigure() {
        setVisible(!editMode);
      }
    });
    add(new AjaxSubmitLink("saveLotOverview") {
      @Override
      protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
        editMode = false;
        target.add(LotOverviewPanel.this.getParent());
      }
      @Override
      protected void onConfigure() {
        setVisible(editMode);
      }
    });
    add(new AjaxLink<LotOverview>("deleteLotOverview") {
      @Override
      public void onClick(AjaxRequestTarget target) {
        // This link is visible only in view mode, so a lot cannot be removed while its fields are
        // open for editing.
        removeLotOverview(target);
      }
      @Override
      protected void onConfigure() {
        setVisible(!editMode);
      }
    });
  }
  
  abstract void removeLotOverview(AjaxRequestTarget target);
}
