package org.nordadex.compliance.server.webservice.feature;

import org.apache.cxf.Bus;
import org.apache.cxf.annotations.Provider;
import org.apache.cxf.common.injection.NoJSR250Annotations;
import org.apache.cxf.feature.AbstractFeature;
import org.apache.cxf.interceptor.InterceptorProvider;
import org.apache.cxf.interceptor.LoggingInInterceptor;

/**
 * Es werden eingehende Nachrichten geloggt.
 *
 */
@NoJSR250Annotations
@Provider(Provider.Type.Feature)
public class LoggingInFeature extends AbstractFeature {
    /**
     * Static, so one interceptor is shared by every instance of this feature and every endpoint it
     * is attached to. The limit of 49152 is 48 KiB of logged message content.
     */
    private static final LoggingInInterceptor LOGGING_IN_INTERCEPTOR = new LoggingInInterceptor(49152);

    /**
     * Initialisert den Provider mit dem LoggingInInterceptor.
     *
     * @param provider in welchem der LoggingInInterceptor registriert werden soll
     * @param bus der CXF-Bus
     */
    @Override
    protected void initializeProvider(final InterceptorProvider provider, final Bus bus) {
        provider.getInInterceptors().add(LOGGING_IN_INTERCEPTOR);
        // The same interceptor also goes on the fault chain so that incoming fault messages are
        // logged too.
        provider.getInFaultInterceptors().add(LOGGING_IN_INTERCEPTOR);
        this.enabled = true;
    }

    /**
     * Fuehrt sog. "pretty logging" fuer eingehende Nachrichten aus.
     *
     * Richtet den Inhalt des Logs an dem Alignement der XML Nachrichten aus.
     *
     * @param prettyLogging wenn true wird "pretty logging" ausgefuehrt
     */
    public void setPrettyLogging(final boolean prettyLogging) {
        LOGGING_IN_INTERCEPTOR.setPrettyLogging(prettyLogging);
    }

    /**
     * Gibt an, ob "pretty logging" ausgefuehrt wird.
     */
    public boolean isPrettyLogging() {
        return LOGGING_IN_INTERCEPTOR.isPrettyLogging();
    }

    /**
     * Gibt die Limitierung der Log Nachricht wieder.
     */
    public int getLimit() {
        return LOGGING_IN_INTERCEPTOR.getLimit();
    }

    /**
     * Setzt die Limit der Lognachricht.
     */
    public void setLimit(final int limit) {
        // This changes the shared interceptor, so it affects all instances and endpoints.
        LOGGING_IN_INTERCEPTOR.setLimit(limit);
    }
}
