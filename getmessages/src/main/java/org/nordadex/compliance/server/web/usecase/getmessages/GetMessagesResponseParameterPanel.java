/*
 * Builds, inside its own multipart form, fields for the response status and a list of message
 * bundles, each with order number, header fields, credential items and a panel chosen by its
 * message type. Every field reads and writes through models chained on the panel's model, so edits
 * land in the response object itself. Adding or removing a bundle changes the response's bundle
 * list, drops the list items and redraws the whole panel by Ajax. Errors are reported through the
 * outer response form, which is redrawn for that purpose, and a bundle's XML link sends an event
 * naming its order number down from the page.
 */
package org.nordadex.compliance.server.web.usecase.getmessages;

import static org.nordadex.compliance.server.web.usecase.getmessages.events.BusinessMessageEventType.BUSINESS_MESSAGE_XML;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.extensions.markup.html.form.DateTextField;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.NumberTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.nordadex._interface.xsd._4.AbstractServerMessage;
import org.nordadex._interface.xsd._4.CredentialItem;
import org.nordadex._interface.xsd._4.InvitationToParticipationMessageType;
import org.nordadex._interface.xsd._4.InvitationToTenderMessageType;
import org.nordadex._interface.xsd._4.MessageHeader;
import org.nordadex._interface.xsd._4.MessageInfo;
import org.nordadex._interface.xsd._4.TenderMetaInformationMessageType;
import org.nordadex.compliance.server.business.response.AttachmentHolderService;
import org.nordadex.compliance.server.business.response.TempAttachmentDTO;
import org.nordadex.compliance.server.web.usecase.general.response.model.ResponseParameterModel;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.PreprocessingParameterPanel;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.documentspackagecontent.DocumentsPackageContentListPanel;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.tmi.TenderMetaInformationDetailsPanel;
import org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uimodel.CreateOnWriteModel;
import org.nordadex.compliance.server.web.usecase.getmessages.events.BusinessMessageEventPayload;
import org.nordadex.documents.xsd._4.InquiryDocumentType;
import org.nordadex.documents.xsd._4.InvitationToParticipationDocumentType;
import org.nordadex.documents.xsd._4.InvitationToTenderDocumentType;
import org.nordadex.documents.xsd._4.ResponseDocumentType;
import org.nordadex.documents.xsd._4.TenderMetaInformationDetails;
import org.nordadex.documents.xsd._4.TenderMetaInformationDocumentType;
import org.nordadex.documents.xsd._4.TenderSubmissionDetails;
import org.nordadex.xsd.client_interface.service._4.MsgGetMessagesResponse;
import org.nordadex.xsd.client_interface.service._4.MsgTypeGetMessagesResponse.MessageBundle;

/**
 * Edits a GetMessages response: its status and its message bundles (order number, message header with the credential
 * items and their attachments) and hands each business message to the panel for its document: tender meta
 * information, or the documents package of an invitation to tender or participation. Other messages are edited in the
 * business message XML editor, which the bundle's XML link opens.
 */
public class GetMessagesResponseParameterPanel extends GenericPanel<MsgGetMessagesResponse> {

	/** the server messages a new bundle can hold (class name without "MessageType") */
	static final List<String> MESSAGE_TYPES = Arrays.asList("TenderMetaInformation", "InvitationToTender", "InvitationToParticipation", "ServerInquiry",
			"ResultNotice");
	/**
	 * Joined to an entry of MESSAGE_TYPES to find the class, e.g. ServerInquiry gives
	 * ServerInquiryMessageType in AbstractServerMessage's package, and cut off again for the
	 * bundle's type label.
	 */
	private static final String MESSAGE_TYPE_SUFFIX = "MessageType";

	/**
	 * Holds uploaded attachments keyed by credential id; this panel adds, looks up and removes
	 * them by that id.
	 */
	@Inject
	private AttachmentHolderService attachmentHolderService;

	/**
	 * Outer form whose redraw shows the errors raised here; its markup id is switched on in the
	 * constructor for that reason.
	 */
	private final Form<?> responseForm;
	/**
	 * Kept so rebuild can drop its items.
	 */
	private final ListView<MessageBundle> bundles;

	public GetMessagesResponseParameterPanel(String id, ResponseParameterModel<MsgGetMessagesResponse> model, Form responseForm) {
		super(id, model);
		this.responseForm = responseForm;
		// its feedback shows the errors of this panel's requests
		responseForm.setOutputMarkupId(true);
		// Needed so rebuild can redraw the whole panel by Ajax.
		setOutputMarkupId(true);

		// Nested form of the bundles, submitted by the panel's buttons.
		final Form<Void> bundlesForm = new Form<Void>("bundlesForm") {
			@Override
			protected void onValidateModelObjects() {
				// the panels of the business messages write their working copies before any submit handler reads the response
				PreprocessingParameterPanel.preprocessSubmits(this);
			}
		};
		// credential items get their attachments by upload, also in bundles that are added later by Ajax
		bundlesForm.setMultiPart(true);
		add(bundlesForm);

		// Model of the response's responseStatus property; the two fields below read and write OK
		// and responseInformation of that status document.
		final IModel<ResponseDocumentType> status = new CreateOnWriteModel<>(MsgGetMessagesResponse.class, getModel(), "responseStatus");
		bundlesForm.add(new TextField<String>("responseStatusOk", new CreateOnWriteModel<ResponseDocumentType, String>(ResponseDocumentType.class, status, "OK")));
		bundlesForm.add(new TextField<String>("responseInformation",
				new CreateOnWriteModel<ResponseDocumentType, String>(ResponseDocumentType.class, status, "responseInformation")));

		// Reads the bundle list through a property model, so added and removed bundles show once
		// the items are rebuilt.
		bundles = new ListView<MessageBundle>("messageBundles", new PropertyModel<List<MessageBundle>>(getModel(), "messageBundles")) {
			@Override
			protected void populateItem(ListItem<MessageBundle> item) {
				populateBundle(item);
			}
		};
		// the items keep their working copies and view/edit states between requests
		bundles.setReuseItems(true);
		bundlesForm.add(bundles);

		// Per-panel choice of the next bundle's message type, starting at the first entry,
		// TenderMetaInformation.
		final IModel<String> newMessageType = Model.of(MESSAGE_TYPES.get(0));
		bundlesForm.add(new DropDownChoice<>("newMessageType", newMessageType, MESSAGE_TYPES));
		bundlesForm.add(new PanelButton("addMessageBundle") {
			@Override
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
				// Appends the new bundle to the response itself, then rebuilds, since reused items
				// would not pick up the change.
				GetMessagesResponseParameterPanel.this.getModelObject().getMessageBundles().add(newBundle(newMessageType.getObject()));
				rebuild(target);
			}
		});
	}

	private void populateBundle(ListItem<MessageBundle> item) {
		final IModel<MessageBundle> bundle = item.getModel();
		// A property model on the item's bundle, so each field below follows the bundle's current
		// message.
		final IModel<AbstractServerMessage> message = new PropertyModel<>(bundle, "message");

		item.add(new Label("messageType", new AbstractReadOnlyModel<String>() {
			@Override
			public String getObject() {
				final AbstractServerMessage m = message.getObject();
				// E.g. an InvitationToTenderMessageType shows InvitationToTender; a bundle without
				// message shows an empty label.
				return m == null ? "" : StringUtils.removeEnd(m.getClass().getSimpleName(), MESSAGE_TYPE_SUFFIX);
			}
		}));
		// Required, so a bundle without order number fails validation and PanelButton's onError
		// shows it.
		item.add(new NumberTextField<BigInteger>("orderNumber", new PropertyModel<BigInteger>(bundle, "responseMessageOrderNumber"), BigInteger.class)
				.setRequired(true));
		item.add(new AjaxLink<Void>("editBusinessMessage") {
			@Override
			public void onClick(AjaxRequestTarget target) {
				final BigInteger orderNumber = bundle.getObject().getResponseMessageOrderNumber();
				// A missing order number is passed on as null and only used for the error;
				// otherwise the number is narrowed to int for the event.
				final BusinessMessageEventPayload event = new BusinessMessageEventPayload(target, orderNumber == null ? null : orderNumber.intValue(),
						BUSINESS_MESSAGE_XML, null);
				if (orderNumber == null) {
					((EditGetMessagesResponsePage) getPage()).showError(event.createErrorEventPayload(getString("businessMessage.noOrderNumber"), BUSINESS_MESSAGE_XML));
					target.add(responseForm);
				} else {
					// Sent from the page down through all its components, so any component that
					// handles the XML event gets it.
					send(getPage(), Broadcast.DEPTH, event);
				}
			}
		});
		item.add(new PanelButton("removeMessageBundle") {
			@Override
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
				// Removes the bundle from the response's list by equality, then rebuilds.
				GetMessagesResponseParameterPanel.this.getModelObject().getMessageBundles().remove(bundle.getObject());
				rebuild(target);
			}
		});

		// Header and info models are chained on the message model, so the id, date and procedure
		// fields read through message, header and info.
		final IModel<MessageHeader> header = new CreateOnWriteModel<>(AbstractServerMessage.class, message, "messageHeader");
		final IModel<MessageInfo> info = new CreateOnWriteModel<>(MessageHeader.class, header, "messageInfo");
		item.add(new TextField<String>("messageId", new CreateOnWriteModel<MessageInfo, String>(MessageInfo.class, info, "messageID")));
		// Dates are shown and parsed in year-month-day order with 24-hour time.
		item.add(new DateTextField("issueDateTime", new CreateOnWriteModel<MessageInfo, Date>(MessageInfo.class, info, "issueDateTime"), "yyyy-MM-dd HH:mm:ss"));
		item.add(new TextField<String>("tenderingProcedureId", new CreateOnWriteModel<MessageHeader, String>(MessageHeader.class, header, "tenderingProcedureID")));
		addCredentialItems(item, message, header);
		item.add(newBusinessMessagePanel("businessMessagePanel", bundle, message));
	}

	private void addCredentialItems(ListItem<MessageBundle> item, IModel<AbstractServerMessage> message, IModel<MessageHeader> header) {
		// Own markup id so adding or removing a credential item redraws only this container.
		final WebMarkupContainer credentials = new WebMarkupContainer("credentials");
		credentials.setOutputMarkupId(true);
		item.add(credentials);
		credentials.add(new ListView<CredentialItem>("credentialItems", new CreateOnWriteModel<MessageHeader, List<CredentialItem>>(MessageHeader.class, header, "credentialItems")) {
			@Override
			protected void populateItem(ListItem<CredentialItem> credential) {
				// Captured when the item is built; the attachment label and the removal both use
				// this id.
				final String credentialId = credential.getModelObject().getCredentialID();
				credential.add(new Label("credentialId", credentialId));
				credential.add(new Label("credentialAttachment", new AbstractReadOnlyModel<String>() {
					@Override
					public String getObject() {
						// Asked on every render, so the label follows uploads and removals.
						return getString(attachmentHolderService.getAttachmentInputStream(credentialId) != null ? "credential.withAttachment" : "credential.noAttachment");
					}
				}));
				credential.add(new AjaxLink<Void>("removeCredentialItem") {
					@Override
					public void onClick(AjaxRequestTarget target) {
						// Drops the item from the header and its stored attachment under the same
						// id.
						header.getObject().getCredentialItems().remove(credential.getModelObject());
						attachmentHolderService.remove(credentialId);
						target.add(credentials);
					}
				});
			}
		});
		final IModel<String> newCredentialId = Model.of();
		credentials.add(new TextField<>("newCredentialId", newCredentialId));
		final FileUploadField credentialFile = new FileUploadField("credentialFile");
		credentials.add(credentialFile);
		credentials.add(new PanelButton("addCredentialItem") {
			@Override
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
				final String credentialId = newCredentialId.getObject();
				// A blank id adds nothing, and the error is shown through the response form.
				if (StringUtils.isBlank(credentialId)) {
					error(getString("credential.idMissing"));
					target.add(responseForm);
					return;
				}
				// A message without header gets a new one first, so the header model gives a
				// header for the add below.
				if (header.getObject() == null) {
					message.getObject().setMessageHeader(new MessageHeader());
				}
				final CredentialItem credentialItem = new CredentialItem();
				// The trimmed id is used for the item and as the attachment key, e.g. " c1 "
				// becomes c1.
				credentialItem.setCredentialID(credentialId.trim());
				header.getObject().getCredentialItems().add(credentialItem);
				final FileUpload upload = credentialFile.getFileUpload();
				// The file is optional; an item added without upload has no attachment.
				if (upload != null) {
					attachmentHolderService.addAttachment(new TempAttachmentDTO(credentialItem.getCredentialID(), new ByteArrayInputStream(upload.getBytes())));
				}
				// Clears the id field for the next item.
				newCredentialId.setObject(null);
				target.add(credentials);
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Component newBusinessMessagePanel(String id, IModel<MessageBundle> bundle, IModel<AbstractServerMessage> message) {
		final AbstractServerMessage businessMessage = message.getObject();
		if (businessMessage instanceof TenderMetaInformationMessageType) {
			final IModel<TenderMetaInformationDocumentType> document = new CreateOnWriteModel(TenderMetaInformationMessageType.class, message, "document");
			return new TenderMetaInformationDetailsPanel(id,
					new CreateOnWriteModel<TenderMetaInformationDocumentType, TenderMetaInformationDetails>(TenderMetaInformationDocumentType.class, document,
							"tenderMetaInformationDetails"));
		}
		if (businessMessage instanceof InvitationToTenderMessageType) {
			final InvitationToTenderMessageType invitation = (InvitationToTenderMessageType) businessMessage;
			// The invitation gets an empty document first, so the property path below reaches its
			// documents list.
			if (invitation.getDocument() == null) {
				invitation.setDocument(newDocument(InvitationToTenderDocumentType.class));
			}
			return new DocumentsPackageContentListPanel(id, new PropertyModel<>(bundle, "message.document.tenderDocuments"));
		}
		if (businessMessage instanceof InvitationToParticipationMessageType) {
			final InvitationToParticipationMessageType invitation = (InvitationToParticipationMessageType) businessMessage;
			if (invitation.getDocument() == null) {
				invitation.setDocument(newDocument(InvitationToParticipationDocumentType.class));
			}
			return new DocumentsPackageContentListPanel(id, new PropertyModel<>(bundle, "message.document.participationDocuments"));
		}
		// Any other message type, or no message, gets only a note and is edited in the XML editor.
		return new Label(id, new ResourceModel("businessMessage.xmlOnly"));
	}

	/**
	 * The new order number is one above the highest present and above zero, e.g. 1 and 3 give 4,
	 * and a response without bundles gives 1; the tendering procedure id comes from the last
	 * bundle in the list that has one, else it is empty.
	 */
	private MessageBundle newBundle(String messageType) {
		final MessageBundle bundle = new MessageBundle();
		BigInteger orderNumber = BigInteger.ZERO;
		String tenderingProcedureId = "";
		for (MessageBundle existing : getModelObject().getMessageBundles()) {
			if (existing.getResponseMessageOrderNumber() != null) {
				orderNumber = orderNumber.max(existing.getResponseMessageOrderNumber());
			}
			if (existing.getMessage() != null && existing.getMessage().getMessageHeader() != null
					&& existing.getMessage().getMessageHeader().getTenderingProcedureID() != null) {
				tenderingProcedureId = existing.getMessage().getMessageHeader().getTenderingProcedureID();
			}
		}
		bundle.setResponseMessageOrderNumber(orderNumber.add(BigInteger.ONE));

		// Each new message gets a random message id and the current time as issue time.
		final AbstractServerMessage message = newDocument(messageClass(messageType));
		final MessageInfo info = new MessageInfo();
		info.setMessageID(UUID.randomUUID().toString());
		info.setIssueDateTime(new Date());
		final MessageHeader header = new MessageHeader();
		header.setMessageInfo(info);
		header.setTenderingProcedureID(tenderingProcedureId);
		message.setMessageHeader(header);
		// The document class is read from the message class's document property, so each message
		// type gets its own document type.
		final Object document = newDocument(PropertyResolver.getPropertyClass("document", message.getClass()));
		// Invitations to tender start with empty submission details, inquiries with an empty
		// subject and body.
		if (document instanceof InvitationToTenderDocumentType) {
			((InvitationToTenderDocumentType) document).setTenderSubmissionDetails(new TenderSubmissionDetails());
		} else if (document instanceof InquiryDocumentType) {
			((InquiryDocumentType) document).setSubject("");
			((InquiryDocumentType) document).setInquiryBody("");
		}
		PropertyResolver.setValue("document", message, document, null);
		bundle.setMessage(message);
		return bundle;
	}

	/**
	 * An unknown name fails with IllegalArgumentException carrying the class lookup failure.
	 */
	private static Class<? extends AbstractServerMessage> messageClass(String messageType) {
		try {
			return Class.forName(AbstractServerMessage.class.getPackage().getName() + "." + messageType + MESSAGE_TYPE_SUFFIX)
					.asSubclass(AbstractServerMessage.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("No server message " + messageType, e);
		}
	}

	/**
	 * Needs an accessible no-argument constructor; a failure becomes an IllegalStateException.
	 */
	private static <D> D newDocument(Class<D> type) {
		try {
			return type.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException("Cannot create a " + type.getName(), e);
		}
	}

	private void rebuild(AjaxRequestTarget target) {
		// Reused items would stay bound to the old list entries, so all are dropped and the list
		// view builds them again on the next render; the whole panel is then redrawn.
		bundles.removeAll();
		target.add(this);
	}

	/**
	 * Submits the bundles (with the working copies of the business message panels); shows errors beside the XML.
	 */
	private abstract class PanelButton extends AjaxButton {

		PanelButton(String id) {
			super(id);
		}

		@Override
		protected void onError(AjaxRequestTarget target, Form<?> form) {
			// A failed validation only redraws the response form, whose feedback then shows the
			// errors.
			target.add(responseForm);
		}
	}
}
