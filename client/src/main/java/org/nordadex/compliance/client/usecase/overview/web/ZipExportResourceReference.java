/*
 * Serves a zip download of every request matching the history filter, written by the injected
 * RequestsToZipExporter straight into the response output stream. The filter model is read only
 * when the data is written, so the zip reflects the filter as it stands at download time.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.resource.AbstractResource;
import org.nordadex.compliance.client.usecase.overview.service.RequestsToZipExporter;

/**
 * A Zip-Resource containing all requests matching the given filter.
 */
public class ZipExportResourceReference extends AbstractResource {

    @Inject
    private RequestsToZipExporter exporter;

    /**
     * Read only when the zip is written, not when this resource is created.
     */
    private IModel<HistoryFilter> filterModel;


    public ZipExportResourceReference(IModel<HistoryFilter> filterModel) {
        this.filterModel = filterModel;
        // The @Inject field is filled by this explicit call, because this resource is not a
        // component.
        Injector.get().inject(this);
    }

    @Override
    protected ResourceResponse newResourceResponse(Attributes attributes) {
        final ResourceResponse resourceResponse = new ResourceResponse();
        resourceResponse.setContentType("application/zip");

        // The export runs only when the response body is written, streaming the zip into the
        // output stream.
        resourceResponse.setWriteCallback(new WriteCallback() {

            @Override
            public void writeData(Attributes attributes) throws IOException {
                final OutputStream outputStream = attributes.getResponse().getOutputStream();
                // Reads the current filter from the model at write time and hands it, with the
                // output stream, to the exporter.
                exporter.exportRecordsToZip(filterModel.getObject(), outputStream);
            }
        });
        return resourceResponse;
    }

}
