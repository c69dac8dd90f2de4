/*
 * In the PRE_PROTOCOL phase it clears mustUnderstand on every request header, both the CXF flag
 * and the attribute on the header's DOM element. CXF then no longer faults on headers that no
 * endpoint processes.
 */
package org.nordadex.compliance.server.webservice.interceptor;

import org.apache.cxf.binding.soap.SoapHeader;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.binding.soap.interceptor.MustUnderstandInterceptor;
import org.apache.cxf.headers.Header;
import org.apache.cxf.phase.Phase;
import org.w3c.dom.Element;

/**
 * Nimmt allen SOAP-Headern der Anfrage (z.B. WS-Security) das {@code mustUnderstand}: der Mock wertet sie nicht aus
 * und soll trotzdem antworten.
 */
public class RemoveSoapMustUnderstandHeaderInterceptor extends AbstractSoapInterceptor {

	public RemoveSoapMustUnderstandHeaderInterceptor() {
		super(RemoveSoapMustUnderstandHeaderInterceptor.class.getName(), Phase.PRE_PROTOCOL);
		// Must run before MustUnderstandInterceptor, which would otherwise fault on the
		// not-understood headers first.
		addBefore(MustUnderstandInterceptor.class.getName());
	}

	@Override
	public void handleMessage(final SoapMessage message) {
		for (Header header : message.getHeaders()) {
			if (header instanceof SoapHeader) {
				((SoapHeader) header).setMustUnderstand(false);
			}
			// Only the attribute in the namespace of the message's SOAP version (1.1 or 1.2) is
			// removed. The CXF flag above covers SoapHeader objects whatever their DOM element
			// holds.
			if (header.getObject() instanceof Element) {
				((Element) header.getObject()).removeAttributeNS(message.getVersion().getNamespace(), "mustUnderstand");
			}
		}
	}
}
