/*
 * Holds per-request state: the called operation, the parsed request document and a matched filter
 * name. Request scope gives each HTTP request its own instance. The class-based proxy lets
 * singletons such as the web service and the CXF interceptors keep one reference that resolves to
 * the current request's instance. Every field starts null and stays so until its setter runs
 * within the same request.
 */
package org.nordadex.compliance.server.webservice;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;
import org.springframework.web.context.WebApplicationContext;
import org.w3c.dom.Document;
import org.nordadex.compliance.server.business.request.RequestObject;

@Service
@Scope(value = WebApplicationContext.SCOPE_REQUEST, proxyMode = ScopedProxyMode.TARGET_CLASS)
public class RequestObjectStore {

  private RequestObject requestObject;
  private Document requestDocument;
  private String matchedFilterName;

  public void setRequestObject(RequestObject requestObject) {
    this.requestObject = requestObject;
  }

  public RequestObject getRequestObject() {
    return requestObject;
  }

  public Document getRequestDocument() {
    return requestDocument;
  }

  public void setRequestDocument(Document requestDocument) {
    this.requestDocument = requestDocument;
  }

  public String getMatchedFilterName() {
    return matchedFilterName;
  }

  public void setMatchedFilterName(String matchedFilterName) {
    this.matchedFilterName = matchedFilterName;
  }
}
