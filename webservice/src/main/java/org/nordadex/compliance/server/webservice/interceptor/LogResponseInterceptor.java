/*
 * Wraps the outgoing response stream in the PRE_STREAM phase so every byte sent to the client is
 * also cached. When that stream closes, it logs the cached text with the operation type and
 * matched filter name taken from the RequestObjectStore. With no output stream or with INFO
 * logging off, it leaves the message untouched and adds no caching cost.
 */
package org.nordadex.compliance.server.webservice.interceptor;

import java.io.OutputStream;

import org.apache.cxf.io.CacheAndWriteOutputStream;
import org.apache.cxf.io.CachedOutputStream;
import org.apache.cxf.io.CachedOutputStreamCallback;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.nordadex.compliance.server.business.request.RequestObject;
import org.nordadex.compliance.server.webservice.RequestObjectStore;

/**
 * Protokolliert die gesendete Antwort mit Operation und angewendetem Filter, sobald sie geschrieben ist.
 */
public class LogResponseInterceptor extends AbstractPhaseInterceptor<Message> {

	static final Logger LOGGER = LoggerFactory.getLogger(LogResponseInterceptor.class);

	/**
	 * Most of the cached response that goes into the log; longer answers are cut at this size.
	 */
	private static final int LIMIT = 49152;

	private final RequestObjectStore requestObjectStore;

	public LogResponseInterceptor(final RequestObjectStore requestObjectStore) {
		super(LogResponseInterceptor.class.getName(), Phase.PRE_STREAM);
		this.requestObjectStore = requestObjectStore;
	}

	@Override
	public void handleMessage(final Message message) {
		final OutputStream outputStream = message.getContent(OutputStream.class);
		if (outputStream == null || !LOGGER.isInfoEnabled()) {
			return;
		}
		final CacheAndWriteOutputStream logStream = new CacheAndWriteOutputStream(outputStream);
		// Later writers now write through the caching stream, which still forwards every byte to
		// the original stream.
		message.setContent(OutputStream.class, logStream);
		logStream.registerCallback(new CachedOutputStreamCallback() {

			@Override
			public void onFlush(CachedOutputStream cos) {
				// erst beim Schliessen protokollieren
			}

			@Override
			public void onClose(CachedOutputStream cos) {
				final StringBuilder response = new StringBuilder();
				try {
					cos.writeCacheTo(response, "UTF-8", LIMIT);
				} catch (Exception e) {
					// A cache that cannot be read still yields a log line, with the error text in
					// place of the body.
					response.append("(nicht lesbar: ").append(e.getMessage()).append(')');
				}
				final RequestObject requestObject = requestObjectStore.getRequestObject();
				final String filterName = requestObjectStore.getMatchedFilterName();
				// Either store value may be null; the log then shows "?" for the operation or "-"
				// for the filter.
				LOGGER.info("Antwort auf {} (Filter: {}):\n{}", requestObject != null ? requestObject.getOperationType() : "?",
					filterName != null ? filterName : "-", response);
			}
		});
	}
}
