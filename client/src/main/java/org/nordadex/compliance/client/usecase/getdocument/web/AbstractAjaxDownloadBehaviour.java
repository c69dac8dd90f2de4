package org.nordadex.compliance.client.usecase.getdocument.web;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.AbstractAjaxBehavior;
import org.apache.wicket.request.handler.resource.ResourceStreamRequestHandler;
import org.apache.wicket.request.resource.ContentDisposition;
import org.apache.wicket.util.resource.IResourceStream;

/**
 * Starts a file download from an Ajax request: {@link #initiate(AjaxRequestTarget)} makes the browser fetch this
 * behaviour's URL, which answers with {@link #getResourceStream()} as an attachment.
 */
public abstract class AbstractAjaxDownloadBehaviour extends AbstractAjaxBehavior {

	private String fileName;

	public void initiate(AjaxRequestTarget target) {
		String url = getCallbackUrl().toString();
		// The timestamp makes every download URL distinct, so the browser does not answer it from
		// its cache.
		url += (url.contains("?") ? "&" : "?") + "antiCache=" + System.currentTimeMillis();
		// An Ajax response cannot deliver a file itself. The script navigates the window to this
		// behaviour's URL after a 100 ms delay.
		target.appendJavaScript("setTimeout(\"window.location.href='" + url + "'\", 100);");
	}

	@Override
	public void onRequest() {
		IResourceStream resourceStream = getResourceStream();
		// A null stream means no handler is scheduled and nothing is downloaded.
		if (resourceStream == null) {
			return;
		}
		// fileName must be set before this request, since it is read here as the download name.
		ResourceStreamRequestHandler handler = new ResourceStreamRequestHandler(resourceStream, fileName);
		handler.setContentDisposition(ContentDisposition.ATTACHMENT);
		getComponent().getRequestCycle().scheduleRequestHandlerAfterCurrent(handler);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** the content to download, or null for none */
	public abstract IResourceStream getResourceStream();
}
