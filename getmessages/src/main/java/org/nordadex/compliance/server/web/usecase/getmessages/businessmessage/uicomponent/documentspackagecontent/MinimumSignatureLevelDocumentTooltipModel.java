/*
 * Builds tooltip text for a signature level, reading the wrapped model afresh on each call. The
 * text has four lines: code, name, list URI and list version ID, each a label and a tab before the
 * value.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.documentspackagecontent;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.nordadex.codelists.xsd._4.CodeSignatureLevelType;

class MinimumSignatureLevelDocumentTooltipModel extends AbstractReadOnlyModel<String> {

	private IModel<CodeSignatureLevelType> minimumSignatureLevelDocumentModel;

	MinimumSignatureLevelDocumentTooltipModel(IModel<CodeSignatureLevelType> minimumSignatureLevelDocumentModel) {
		this.minimumSignatureLevelDocumentModel = minimumSignatureLevelDocumentModel;
	}

	@Override
    public String getObject() {
        // The level must be non-null here, since its getters are called without a check;
        // DocumentsPackageContentPanel attaches this tooltip to a container that is visible only
        // while a level is set.
        final CodeSignatureLevelType modelObject = this.minimumSignatureLevelDocumentModel.getObject();
        final StringBuilder tooltipText = new StringBuilder();
        // StringBuilder appends a null field as the text "null", so a level with only a code set
        // still yields all four lines.
        tooltipText.append("Code:\t").append(modelObject.getCode()).append("\nName:\t").append(modelObject.getName());
        tooltipText.append("\nList URI:\t").append(modelObject.getListURI()).append("\nList Version ID:\t").append(modelObject.getListVersionID());
        return tooltipText.toString();
    }
}
