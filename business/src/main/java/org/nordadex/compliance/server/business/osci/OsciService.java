/*
 * Manages OSCI server configurations and pulls messages from an OSCI intermediary into the
 * database. For each call, a DialogHandler is built from the server DTO's PKCS#12 user certificate
 * and PIN, its server certificate and its URI. Both testConnection and pullProcessCardBundles send
 * InitDialog before anything else. The pull loop fetches deliveries and stores new messages that
 * carry content. For synchronous message requests it also saves the primary and secondary
 * attachment containers. The remaining methods map server entities to and from DTOs, and deleting
 * a server first removes its messages.
 */
package org.nordadex.compliance.server.business.osci;

import de.osci.helper.Tools;
import de.osci.osci12.OSCIException;
import de.osci.osci12.common.DialogHandler;
import de.osci.osci12.messageparts.ContentContainer;
import de.osci.osci12.messageparts.Timestamp;
import de.osci.osci12.messagetypes.FetchDelivery;
import de.osci.osci12.messagetypes.InitDialog;
import de.osci.osci12.messagetypes.OSCIMessage;
import de.osci.osci12.messagetypes.ResponseToFetchDelivery;
import de.osci.osci12.roles.Intermed;
import de.osci.osci12.roles.Originator;
import de.osci.osci12.samples.impl.HttpTransport;
import de.osci.osci12.samples.impl.crypto.PKCS12Decrypter;
import de.osci.osci12.samples.impl.crypto.PKCS12Signer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.nordadex._interface.xsd._4.Attachment;
import org.nordadex._interface.xsd._4.OfferMessageType;
import org.nordadex._interface.xsd._4.ParticipationMessageType;
import org.nordadex.compliance.server.business.transformation.MessageTransformer;
import org.nordadex.compliance.server.domain.OsciServerId;
import org.nordadex.compliance.server.persistence.entity.OsciMessage;
import org.nordadex.compliance.server.persistence.entity.OsciServer;
import org.nordadex.compliance.server.persistence.entity.NordadexAttachment;
import org.nordadex.compliance.server.persistence.repository.OsciMessageContentRepository;
import org.nordadex.compliance.server.persistence.repository.OsciMessageRepository;
import org.nordadex.compliance.server.persistence.repository.OsciServerRepository;
import org.nordadex.xsd.client_interface.service._4.MsgSendSynchronousMessageRequest;

import uk.kludje.Nullifier;

@Transactional
@Service
public class OsciService {

	private static final Logger LOG = Logger.getLogger(OsciService.class);

	private OsciMessageContentRepository osciMessageContentRepository;

	private OsciServerRepository osciServerRepository;

	private OsciServerToDtoMapper osciServerToDtoMapper;

	private OsciServerToEntityMapper osciServerToEntityMapper;

	private OsciMessageRepository osciMessageRepository;

	@Inject
	public OsciService(OsciMessageContentRepository osciMessageContentRepository,
	                   OsciServerRepository osciServerRepository,
	                   OsciServerToDtoMapper osciServerToDtoMapper,
	                   OsciServerToEntityMapper osciServerToEntityMapper,
	                   OsciMessageRepository osciMessageRepository) {
		this.osciMessageContentRepository = osciMessageContentRepository;
		this.osciServerRepository = osciServerRepository;
		this.osciServerToDtoMapper = osciServerToDtoMapper;
		this.osciServerToEntityMapper = osciServerToEntityMapper;
		this.osciMessageRepository = osciMessageRepository;
	}

	/**
	 * Erstelltes eine osci Schnittstelle der Auftraggeberseite.
	 */
	private Originator createOriginator(OsciServerDTO osciServerDTO) throws
		CertificateException,
		NoSuchAlgorithmException,
		KeyStoreException,
		IOException,
		UnrecoverableKeyException {

		// The signer and the decrypter each get their own stream over the same certificate bytes,
		// because a stream consumed by one cannot be read again by the other. A wrong PIN or a
		// malformed store surfaces as one of the declared exceptions.
		return new Originator(
			new PKCS12Signer(new ByteArrayInputStream(osciServerDTO.getUserCertificate()), osciServerDTO.getUserPin()),
			new PKCS12Decrypter(new ByteArrayInputStream(osciServerDTO.getUserCertificate()), osciServerDTO
				.getUserPin())
		);
	}

	/**
	 * Erzeugt eine Osci-Schnittstelle der osci-mittelstelle
	 */
	private Intermed createIntermed(OsciServerDTO osciServerDTO) throws CertificateException,
		URISyntaxException {

		// The stored server certificate bytes are parsed into a certificate, and the URI string is
		// parsed as well. A malformed URI throws URISyntaxException.
		return new Intermed(null,
			                   Tools.createCertificate(new ByteArrayInputStream(osciServerDTO
				                                                              .getServerCertificate())),
			                   new URI(osciServerDTO.getUri()));
	}

	/**
	 * Erzeugt das Dialog Handling für den Osci Server
	 */
	private DialogHandler createDialogHandler(OsciServerDTO osciServerDTO) throws
		UnrecoverableKeyException,
		CertificateException,
		NoSuchAlgorithmException,
		KeyStoreException,
		IOException, URISyntaxException {

		// A new originator, intermediary and HTTP transport are built on every call, so no dialog
		// state survives between calls.
		Originator client = createOriginator(osciServerDTO);
		Intermed supplier = createIntermed(osciServerDTO);
		return new DialogHandler(client, supplier, new HttpTransport());
	}

	/**
	 * Testet eine Verbindung zum Server.
	 */
	public void testConnection(OsciServerDTO osciServerDTO) {

		final DialogHandler dialogHandler;
		try {
			// Only the initial dialog is sent. Success means the certificates, PIN and URI were
			// accepted. Every failure, checked or unchecked, becomes an IllegalStateException that
			// keeps the cause.
			dialogHandler = createDialogHandler(osciServerDTO);
			new InitDialog(dialogHandler).send();
		}
		catch (Exception e) {
			throw new IllegalStateException("Unstimmige Angaben", e);
		}
	}

	/**
	 * Ruft die Nachrichten vom Server ab und trägt sie in die Datenbank ein
	 * @param osciServerDTO Der Server von dem die Nachrichten abgeholt werden
	 */
	public void pullProcessCardBundles(OsciServerDTO osciServerDTO) {
		try {
			// The dialog must be initialised on this handler before any FetchDelivery is sent
			// through it.
			DialogHandler dialogHandler = createDialogHandler(osciServerDTO);
			new InitDialog(dialogHandler).send();
			// The selection date is now minus 100 days; for example, a pull on day 200 asks for
			// messages from day 100 onward. It is fixed before the loop, so every fetch sends the
			// same rule.
			Date latest = DateUtils.addDays(new Date(), -100);
			boolean moreMessages = true;
			while (moreMessages) {
				FetchDelivery fetchDelivery = new FetchDelivery(dialogHandler);
				fetchDelivery.setSelectionMode(1);
				fetchDelivery.setSelectionRule(OSCIMessage.formatISO8601(latest));
				ResponseToFetchDelivery response = fetchDelivery.send();

				// Each feedback entry is a string array whose second element holds the code. Any
				// entry with code 9803 ends the loop before this response is examined further.
				List<String> feedbackCodes = Arrays.stream(response.getFeedback())
					                             .map(strings -> strings[1])
					                             .filter(s -> s.equals("9803"))
					                             .collect(Collectors.toList());
				if (!feedbackCodes.isEmpty()) {
					moreMessages = false;
					continue;
				}

				/*
				 * Bereits gespeicherte Nachrichten werden übersprungen
				 */
				if (osciMessageRepository.findByMessageId(response.getMessageId()) != null) {
					continue;
				}


				final ContentContainer contentContainer;
				// Responses without a content container store nothing. Only the first container is
				// read, even when more are present.
				if (response.getContentContainer() != null && response.getContentContainer().length > 0) {
					OsciMessage osciMessage = new OsciMessage();
					// Nullifier yields null instead of throwing when the response has no creation
					// timestamp.
					osciMessage.setCreation(Nullifier.eval(response,
						ResponseToFetchDelivery::getTimestampCreation,
						Timestamp::getTimeStamp));
					// Reception is the local time of this pull, written in the same ISO 8601 form
					// as the selection rule.
					osciMessage.setReception(OSCIMessage.formatISO8601(new Date()));
					osciMessage.setMessageId(response.getMessageId());
					// The server entity is reloaded by id so that the message links to the
					// persisted row rather than to the DTO.
					osciMessage.setOsciServer(osciServerRepository.findOne(osciServerDTO.getId().getValue()));
					contentContainer = response.getContentContainer()[0];

					/* hier nun die neue Struktur fuellen */
					final String contentData = ArrayUtils.isEmpty(contentContainer.getContents()) ? null
									: contentContainer.getContents()[0].getContentData();
					if (contentData != null) {
						osciMessage.setContent(contentData);
					}
					// The message is saved and flushed before its attachments are created so they
					// can reference it. The flushed row is still undone if a later runtime
					// exception rolls back the transaction.
					final OsciMessage savedOsciMessage = osciMessageRepository.saveAndFlush(osciMessage);
					// A non-null but empty contents array gives null contentData. unmarshal then
					// returns null, and the loop fetches again without checking the continuation
					// codes.
					if (contentContainer.getContents() != null) {
						final Document unmarshal = unmarshal(contentData);
						if (unmarshal == null) {
							continue;
						}
						// The root name check ignores case and any namespace prefix, so
						// "ns2:MsgSendSynchronousMessageRequest" also matches. Any other root
						// leaves the stored message without attachments.
						if (StringUtils
										.containsIgnoreCase(unmarshal.getDocumentElement().getNodeName(),
										"msgSendSynchronousMessageRequest")) {

							final MsgSendSynchronousMessageRequest asObject = MessageTransformer
											.getAsObject(MsgSendSynchronousMessageRequest.class, unmarshal);

							// An offer takes precedence, and participation is checked only when no
							// offer is present. A request with neither stores no attachments.
							if (asObject.getOfferMessage() != null) {
								final OfferMessageType offerMessage = asObject.getOfferMessage();
								processOfferAttachments(savedOsciMessage, offerMessage);
							}
							else if (asObject.getParticipationMessage() != null) {
								final ParticipationMessageType participationMessage = asObject
												.getParticipationMessage();

								processParticipationAttachments(savedOsciMessage, participationMessage);
							}
						}
					}
				}

				// The loop continues only while the response carries a 3800 or 3801 code. Without
				// either code, this fetch was the last one.
				feedbackCodes = Arrays.stream(response.getFeedback())
					                .map(strings -> strings[1])
					                .filter(s -> s.equals("3800") || s.equals("3801"))
					                .collect(Collectors.toList());

				if (feedbackCodes.isEmpty()) {
					moreMessages = false;
				}
			}
		}
		catch (NoSuchAlgorithmException | KeyStoreException | IOException | UnrecoverableKeyException | CertificateException | URISyntaxException | OSCIException e) {
			// Only the listed checked exceptions are wrapped here. Runtime exceptions from parsing
			// or saving pass through unchanged.
			throw new IllegalStateException("error pulling messages", e);
		}
	}

	private void processOfferAttachments(OsciMessage savedOsciMessage, OfferMessageType offerMessage) {
		// Matches attachment ids against the offer's primary container id, and later its secondary
		// container id. Each resulting attachment is saved with the primary flag true or false,
		// respectively.
		final Attachment primaryContainer = offerMessage.getAttachments().stream().filter(
						attachment -> attachment.getAttachmentID()
								.equals(offerMessage.getDocument().getOfferObject().getPrimaryContainer()))
						.collect(singletonCollector());
		saveAttachment(savedOsciMessage, primaryContainer, true);
		final Attachment secondaryContainer = offerMessage.getAttachments().stream().filter(
						attachment -> attachment.getAttachmentID()
								.equals(offerMessage.getDocument().getOfferObject().getSecondaryContainer()))
						.collect(singletonCollector());
		saveAttachment(savedOsciMessage, secondaryContainer, false);
	}

	private void processParticipationAttachments(OsciMessage savedOsciMessage,
			ParticipationMessageType participationMessage) {
		// Uses the same matching as for offers, but takes the container ids from the participation
		// object.
		final Attachment primaryContainer = participationMessage.getAttachments().stream().filter(
						attachment -> attachment.getAttachmentID()
								.equals(participationMessage.getDocument().getParticipationObject().getPrimaryContainer()))
						.collect(singletonCollector());
		saveAttachment(savedOsciMessage, primaryContainer, true);
		final Attachment secondaryContainer = participationMessage.getAttachments().stream().filter(
						attachment -> attachment.getAttachmentID()
								.equals(participationMessage.getDocument().getParticipationObject().getSecondaryContainer()))
						.collect(singletonCollector());
		saveAttachment(savedOsciMessage, secondaryContainer, false);
	}

	private void saveAttachment(OsciMessage osciMessage, Attachment container, boolean isPrimary) {
		// A null container comes from singletonCollector when no single attachment matched, and in
		// that case nothing is saved.
		if (container == null) {
			return;
		}
		// Reads the MTOM stream fully into memory and stores it with the container's id, filename
		// and primary flag. Try-with-resources closes the stream even when reading fails. An
		// IOException becomes an IllegalStateException, which rolls back the surrounding
		// transaction.
		try (InputStream attachmentData = container.getAttachmentData().getAttachmentMTOM().getInputStream()) {
			final NordadexAttachment nordadexAttachment = new NordadexAttachment();
			nordadexAttachment.setAttachment(IOUtils.toByteArray(attachmentData));
			nordadexAttachment.setAttachmentId(container.getAttachmentID());
			nordadexAttachment.setOsciMessage(osciMessage);
			nordadexAttachment.setPrimary(isPrimary);
			nordadexAttachment.setFilename(container.getFilename());
			osciMessageContentRepository.save(nordadexAttachment);
		}
		catch (IOException e) {
			throw new IllegalStateException("could not load attachment", e);
		}
	}

	private static <T> Collector<T, ?, T> singletonCollector() {
		// Collects all elements first and keeps one only when exactly one arrived: [a] gives a,
		// while [] or [a, b] gives null.
		return Collectors.collectingAndThen(Collectors.toList(), list -> {
			if (list.size() != 1) {
				return null;
			}
			return list.get(0);
		});
	}

	private Document unmarshal(final String contentData) {

		// A new namespace-aware factory is created on every call, so the feature set below never
		// affects other parsers.
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilderFactory.setNamespaceAware(true);
		try {
			// Null input returns null without any parsing or logging.
			if (contentData == null) {
				return null;
			}
			// keine DOCTYPE-Deklarationen zulassen (Schutz vor externen Entitäten)
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// The string is converted to bytes with the platform default charset before parsing.
			return documentBuilder.parse(new ByteArrayInputStream(contentData.getBytes()));

		}
		catch (SAXException | IOException | ParserConfigurationException e) {
			// Parse failures are logged with the full message text and reported as null. The pull
			// loop treats null as a document to skip.
			LOG.error(MessageFormat
				          .format("error parsing xml-message to object: {0}", new String(contentData.getBytes
					          ())), e);
		}

		return null;
	}

	public List<OsciServerDTO> findAll() {
		// Maps each stored server configuration to a DTO, certificates and PIN included.
		return osciServerRepository.findAll().stream().map(osciServerToDtoMapper::map).collect(Collectors.toList());
	}

	public void save(OsciServerDTO osciServerDTO) {
		OsciServer osciServer = new OsciServer();
		// A DTO without an id gets a fresh entity and is inserted. With an id, the existing row is
		// loaded and overwritten with the DTO's fields.
		if (osciServerDTO.getId() != null) {
			osciServer = osciServerRepository.findOne(osciServerDTO.getId().getValue());
		}
		osciServerRepository.save(osciServerToEntityMapper.map(osciServerDTO, osciServer));
	}

	public void deleteOsciMessagesAndServer(OsciServerDTO osciServerDTO) {
		// The server's messages are deleted before the server row, so no message is left pointing
		// at a removed server. The DTO must carry an id.
		deleteOsciMessagesFromServer(osciServerDTO.getId());
		osciServerRepository.delete(osciServerDTO.getId().getValue());
	}

	private void deleteOsciMessagesFromServer(OsciServerId id) {
		osciMessageRepository.deleteByOsciServerId(id.getValue());
	}

	/**
	 * Lädt das Standard Zertifikat für den Intermediär aus dem Classpath
	 */
	public byte[] getStandardIntermedCert() {

		// The resource is read through this class's class loader. Try-with-resources closes the
		// stream after it has been copied into a byte array.
		try (InputStream certificate = getClass().getClassLoader().getResourceAsStream("gov.test.osci.de.cer")) {
			return IOUtils.toByteArray(certificate);
		}
		catch (IOException e) {
			throw new IllegalStateException("could not load certificate for standard intermed", e);
		}
	}
}
