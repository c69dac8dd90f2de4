/*
 * Writes the prepared reply into CXF's outbound message stream during the PRE_STREAM phase. It
 * reads the current request object from the shared RequestObjectStore, which earlier interceptors
 * fill. For every operation except GET_DOCUMENT, it builds the response from the operation type
 * and the stored request document. It then records the matched filter name back into the store and
 * writes the response text as UTF-8. Finally it continues the chain after BareOutInterceptor.
 */
package org.nordadex.compliance.server.webservice.interceptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.wsdl.interceptors.BareOutInterceptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.nordadex.compliance.server.business.request.RequestObject;
import org.nordadex.compliance.server.business.response.ResponseDTO;
import org.nordadex.compliance.server.business.testingconfiguration.filter.FilterService;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.validation.ArgCheck;
import org.nordadex.compliance.server.webservice.RequestObjectStore;
import org.nordadex.compliance.server.webservice.ResponseBuilderService;

/**
 * Fuegt die Antwortnachricht in den Antwort-Stream von CXF ein.
 *
 */
public class ImplantResponseInterceptor extends AbstractPhaseInterceptor<Message> {
    /**
     * Looks up the name of the filter that produced a response, keyed by the response id.
     */
    private FilterService filterService;
    /**
     * Shared per-request state: it supplies the request object and document, and receives the
     * matched filter name.
     */
    private RequestObjectStore requestObjectStore;
    private ResponseBuilderService responseBuilderService;

    /**
     * Erstellt eine neue Instanz vom Interceptor.
     *
     *  @param requestObjectStore in welchem das RequestDocument gespeicher werden soll
     *  @param filterService Service zum Entnehmen des Namens des angewendeten Filters zur korrekten Speicherung
     *  @param responseBuilderService erstellt komplette Response mit Inhalt
     */
    @Autowired
    public ImplantResponseInterceptor(
            final RequestObjectStore requestObjectStore, final FilterService filterService, final ResponseBuilderService responseBuilderService) {
        // Registering in PRE_STREAM places this before the outbound stream is written by later
        // phases.
        super(ImplantResponseInterceptor.class.getName(), Phase.PRE_STREAM);
        ArgCheck.notNull(requestObjectStore, "requestObjectStore");
        ArgCheck.notNull(filterService, "responseService");
        ArgCheck.notNull(responseBuilderService, "responseBuilderService");

        this.filterService = filterService;
        this.requestObjectStore = requestObjectStore;
        this.responseBuilderService = responseBuilderService;
    }

    /**
     * Fuegt die Antwortnachricht in den Antwort-Stream von CXF ein.
     *
     * @param message kommende Nachricht
     */
    @Override
    public void handleMessage(final Message message) {
        try {
            final RequestObject requestObject = this.requestObjectStore.getRequestObject();
            // Requires the store to already hold a request object. GET_DOCUMENT requests pass
            // through untouched, so nothing is written here for them.
            if (!OperationType.GET_DOCUMENT.equals(requestObject.getOperationType())) {
                final ResponseDTO response = this.responseBuilderService.getResponseDTO(requestObject.getOperationType(), this.requestObjectStore.getRequestDocument());
                final String filterName = this.filterService.getFilterName(response.getId());
                // A null filter name is stored as "Default-Filter", so the store never receives
                // null from this path.
                this.requestObjectStore.setMatchedFilterName(filterName != null ? filterName : "Default-Filter");
                final InputStream responseInputStream = new ByteArrayInputStream(response.getResponse().getBytes(StandardCharsets.UTF_8));

                final OutputStream content = message.getContent(OutputStream.class);
                // Copies every byte of the response into the message's own stream. The stream is
                // left open for the rest of the chain.
                IOUtils.copy(responseInputStream, content);
                // Re-enters the interceptor chain at the interceptor following BareOutInterceptor.
                message.getInterceptorChain().doInterceptStartingAfter(message, BareOutInterceptor.class.getName());
            }
        } catch (final IOException e) {
            // handleMessage declares no checked exception, so write failures are rethrown
            // unchecked with the cause kept.
            throw new IllegalStateException("Beim Schreiben in den OutputStream ist ein Fehler aufgetreten", e);
        }
    }
}
