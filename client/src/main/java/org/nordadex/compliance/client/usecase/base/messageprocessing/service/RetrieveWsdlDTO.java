/*
 * Mutable holder that pairs a request string with raw WSDL bytes and the interface version they
 * belong to, built empty or filled in one constructor call.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service;

import org.nordadex.locator.NordadexClientInterfaceVersion;

public class RetrieveWsdlDTO {
    private String request;
    /**
     * The constructor, setter and getter keep and hand out this array itself, not a copy, so
     * changes through any reference are shared.
     */
    private byte[] wsdl;
    private NordadexClientInterfaceVersion version;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public RetrieveWsdlDTO() {
    }

    public RetrieveWsdlDTO(String request, byte[] wsdl, NordadexClientInterfaceVersion version) {
        this.request = request;
        this.wsdl = wsdl;
        this.version = version;
    }

    public byte[] getWsdl() {
        return wsdl;
    }

    public void setWsdl(byte[] wsdl) {
        this.wsdl = wsdl;
    }

    public NordadexClientInterfaceVersion getVersion() {
        return version;
    }

    public void setVersion(NordadexClientInterfaceVersion version) {
        this.version = version;
    }
}
