/*
 * Serializable holder that gathers one request, its details and four lists of related attachments,
 * business messages, certificate items and attachment references, so they can be handed around
 * together. The constructor pre-creates an empty RequestDetails and four empty ArrayLists, while
 * request starts null until setRequest is called. The lists have no setters: callers fill them
 * through the getters, which hand out the held list itself rather than a copy.
 */
package org.nordadex.compliance.client.usecase.base.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;
import org.nordadex.compliance.client.persistence.usecase.domain.AttachmentReference;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.persistence.usecase.domain.CertificateItem;

public class MessageProcessingDTO implements Serializable {

    private Request request;
    private RequestDetails requestDetails;
    private List<Attachment> attachmentList;
    private List<BusinessMessage> businessMessageList;
    private List<CertificateItem> certificateItemList;
    private List<AttachmentReference> attachmentReferenceList;

    /**
     * Only request is left null here, so callers of getRequest must expect null before setRequest;
     * the other getters never return null unless setRequestDetails is later passed null.
     */
    public MessageProcessingDTO() {
        this.requestDetails = new RequestDetails();
        this.attachmentList = new ArrayList<>();
        this.businessMessageList = new ArrayList<>();
        this.certificateItemList = new ArrayList<>();
        this.attachmentReferenceList = new ArrayList<>();
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public RequestDetails getRequestDetails() {
        return requestDetails;
    }

    public void setRequestDetails(RequestDetails requestDetails) {
        this.requestDetails = requestDetails;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public List<CertificateItem> getCertificateItemList() {
        return certificateItemList;
    }

    public List<BusinessMessage> getBusinessMessageList() {
        return businessMessageList;
    }

    public List<AttachmentReference> getAttachmentReferenceList() {
        return attachmentReferenceList;
    }
}
