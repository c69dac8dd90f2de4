/*
 * Adapts a model holding one PathDTO to the list-shaped model an upload component expects: a null
 * value reads as an empty list, one value as a single-element list, and writes map back the same
 * way while detach is forwarded.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.nordadex.api.PathDTO;

/** Model adapter wrapping a single attachment model object */
public class SingleFileUploadModel implements IModel<List<PathDTO>> {
    private IModel<PathDTO> fileUploadModel;

    /**
     * Constructor
     */
    public SingleFileUploadModel(final IModel<PathDTO> fileUploadModel) {
        this.fileUploadModel = fileUploadModel;
    }

    @Override
    public List<PathDTO> getObject() {
        // Holding path p returns [p]; both returned lists are fixed-size, so adding to them throws
        // UnsupportedOperationException.
        return fileUploadModel.getObject() == null ? Collections.emptyList() : Arrays.asList(fileUploadModel.getObject());
    }

    @Override
    public void setObject(final List<PathDTO> object) {

        // A null or empty list clears the value; two or more elements throw IllegalStateException
        // naming this class.
        if (object == null || object.isEmpty()) {
            fileUploadModel.setObject(null);
        } else if (object.size() > 1) {
            throw new IllegalStateException(
                    String.format(
                            "%s may only contain a single FileUpload object as model object!",
                            getClass().getName()
                    )
            );
        } else {
            fileUploadModel.setObject(object.get(0));
        }
    }

    @Override
    public void detach() {
        fileUploadModel.detach();
    }
}
