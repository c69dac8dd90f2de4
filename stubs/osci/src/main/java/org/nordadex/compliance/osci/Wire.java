/*
 * Part of the OSCI replacement in stubs/osci (written from the project's callers, no code of the OSCI
 * library): the wire format shared by the de.osci replacement and the intermediary stand-in.
 * A message is a MIME multipart whose part "<osci@message>" is a SOAP envelope: the header holds one
 * element named after the message type with its fields, the body holds feedback, content containers
 * (contents in base64) and encrypted data (CMS enveloped data in base64). Also the CMS and signature helpers.
 */
package org.nordadex.compliance.osci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.Recipient;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyAgreeEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyAgreeRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Wire {

	public static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String NS = "http://www.osci.de/2002/04/osci";
	private static final String ISO8601 = "yyyy-MM-dd'T'HH:mm:ssXXX";

	static {
		// The project's own crypto asks for the provider "BC" by name; on the OSCI path it is there.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	private Wire() {
	}

	/** Registers BouncyCastle (done once by the static initialiser). */
	public static void init() {
	}

	/** One OSCI message: its type (the header element), header fields in order, and the body parts. */
	public static final class Msg {
		public final String type;
		public final Map<String, String> fields = new LinkedHashMap<>();
		public final List<List<String>> containers = new ArrayList<>();
		public final List<byte[]> encrypted = new ArrayList<>();
		public final List<String[]> feedback = new ArrayList<>();
		public String fault;
		/** The MIME text this message was parsed from. */
		public String text;

		public Msg(String type) {
			this.type = type;
		}

		public String get(String field) {
			return fields.get(field);
		}

		public Msg put(String field, Object value) {
			if (value != null) {
				fields.put(field, value.toString());
			}
			return this;
		}

		public Msg feedback(String code, String text) {
			feedback.add(new String[] { "en", code, text });
			return this;
		}
	}

	public static String mime(Msg m) {
		String boundary = "MIME_boundary_" + UUID.randomUUID().toString().replace("-", "");
		return "MIME-Version: 1.0\r\nContent-Type: Multipart/Related; boundary=" + boundary + "; type=text/xml\r\n\r\n--"
				+ boundary + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n"
				+ "Content-ID: <osci@message>\r\n\r\n" + envelope(m) + "\r\n--" + boundary + "--\r\n";
	}

	public static String envelope(Msg m) {
		StringBuilder b = new StringBuilder("<soap:Envelope xmlns:soap=\"" + NS_SOAP + "\" xmlns:osci=\"" + NS
				+ "\"><soap:Header><osci:" + m.type + ">");
		m.fields.forEach((k, v) -> b.append("<osci:" + k + ">").append(esc(v)).append("</osci:" + k + ">"));
		b.append("</osci:" + m.type + "></soap:Header><soap:Body>");
		if (m.fault != null) {
			b.append("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>").append(esc(m.fault))
					.append("</faultstring></soap:Fault>");
		}
		if (!m.feedback.isEmpty()) {
			b.append("<osci:Feedback>");
			m.feedback.forEach(f -> b.append("<osci:Entry xml:lang=\"" + f[0] + "\"><osci:Code>" + f[1]
					+ "</osci:Code><osci:Text>" + esc(f[2]) + "</osci:Text></osci:Entry>"));
			b.append("</osci:Feedback>");
		}
		m.containers.forEach(c -> b.append(container(c)));
		m.encrypted.forEach(e -> b.append("<osci:EncryptedData>" + b64(e) + "</osci:EncryptedData>"));
		return b.append("</soap:Body></soap:Envelope>").toString();
	}

	/** A content container as standalone XML; each content's data travels as base64 of its UTF-8 bytes. */
	public static String container(List<String> contents) {
		StringBuilder b = new StringBuilder("<osci:ContentContainer xmlns:osci=\"" + NS + "\">");
		contents.forEach(c -> b.append("<osci:Content><osci:Base64Content>")
				.append(b64(c.getBytes(StandardCharsets.UTF_8))).append("</osci:Base64Content></osci:Content>"));
		return b.append("</osci:ContentContainer>").toString();
	}

	public static Msg parse(String mime) throws IOException {
		int start = mime.indexOf("<osci@message>");
		int end = start < 0 ? -1 : mime.indexOf("--MIME_boundary_", start);
		if (end < 0) {
			throw new IOException("Not an OSCI message: " + mime.substring(0, Math.min(200, mime.length())));
		}
		Element envelope = xml(mime.substring(start + "<osci@message>".length(), end).trim());
		Element header = children(envelope).get(0);
		Element typed = children(header).get(0);
		Msg m = new Msg(typed.getLocalName());
		m.text = mime;
		children(typed).forEach(f -> m.fields.put(f.getLocalName(), f.getTextContent()));
		for (Element part : children(children(envelope).get(1))) {
			switch (part.getLocalName()) {
			case "Fault":
				m.fault = part.getElementsByTagName("faultstring").item(0).getTextContent();
				break;
			case "Feedback":
				for (Element e : children(part)) {
					m.feedback.add(new String[] { e.getAttributeNS(XMLConstants.XML_NS_URI, "lang"),
							e.getElementsByTagNameNS(NS, "Code").item(0).getTextContent(),
							e.getElementsByTagNameNS(NS, "Text").item(0).getTextContent() });
				}
				break;
			case "ContentContainer":
				m.containers.add(contents(part));
				break;
			case "EncryptedData":
				m.encrypted.add(Base64.getDecoder().decode(part.getTextContent().trim()));
				break;
			default:
			}
		}
		return m;
	}

	public static List<String> container(byte[] xml) throws IOException {
		return contents(xml(new String(xml, StandardCharsets.UTF_8)));
	}

	private static List<String> contents(Element container) {
		List<String> contents = new ArrayList<>();
		for (Element c : children(container)) {
			String data = c.getElementsByTagNameNS(NS, "Base64Content").item(0).getTextContent().trim();
			contents.add(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
		}
		return contents;
	}

	private static Element xml(String text) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement();
		} catch (Exception e) {
			throw new IOException("Unreadable OSCI message: " + e.getMessage(), e);
		}
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static String b64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	public static String b64(X509Certificate certificate) {
		try {
			return certificate == null ? null : b64(certificate.getEncoded());
		} catch (CertificateEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static X509Certificate certificate(String b64) throws GeneralSecurityException {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
	}

	/** The mailbox of a certificate holder: SHA-256 of its public key, in hex. */
	public static String mailbox(X509Certificate certificate) throws GeneralSecurityException {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded())) {
			b.append(String.format("%02x", x));
		}
		return b.toString();
	}

	public static String iso(Date date) {
		return new SimpleDateFormat(ISO8601).format(date);
	}

	public static Date iso(String date) throws ParseException {
		return new SimpleDateFormat(ISO8601).parse(date);
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static String signatureAlgorithm(String keyAlgorithm) {
		return "EC".equals(keyAlgorithm) || "ECDSA".equals(keyAlgorithm) ? "SHA256withECDSA" : "SHA256withRSA";
	}

	/** What a signature covers: the envelope of the message without its SignatureValue field. */
	public static byte[] signedBytes(Msg m) {
		String value = m.fields.remove("SignatureValue");
		byte[] bytes = envelope(m).getBytes(StandardCharsets.UTF_8);
		m.put("SignatureValue", value);
		return bytes;
	}

	/** Checks SignatureValue against SignatureCertificate of a signed message. */
	public static boolean verify(Msg m) throws GeneralSecurityException {
		X509Certificate certificate = certificate(m.get("SignatureCertificate"));
		Signature s = Signature.getInstance(signatureAlgorithm(certificate.getPublicKey().getAlgorithm()));
		s.initVerify(certificate);
		s.update(signedBytes(m));
		return s.verify(Base64.getDecoder().decode(m.get("SignatureValue")));
	}

	/** CMS enveloped data (AES-256-CBC) for the holder of the certificate; RSA or EC keys. */
	public static byte[] encrypt(byte[] data, X509Certificate reader) throws GeneralSecurityException, IOException {
		try {
			CMSEnvelopedDataGenerator g = new CMSEnvelopedDataGenerator();
			if (reader.getPublicKey() instanceof ECPublicKey) {
				KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", "BC");
				kpg.initialize(((ECPublicKey) reader.getPublicKey()).getParams());
				KeyPair ephemeral = kpg.generateKeyPair();
				g.addRecipientInfoGenerator(new JceKeyAgreeRecipientInfoGenerator(CMSAlgorithm.ECDH_SHA1KDF,
						ephemeral.getPrivate(), ephemeral.getPublic(), CMSAlgorithm.AES256_WRAP)
						.addRecipient(reader).setProvider("BC"));
			} else {
				g.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(reader).setProvider("BC"));
			}
			return g.generate(new CMSProcessableByteArray(data),
					new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).setProvider("BC").build()).getEncoded();
		} catch (org.bouncycastle.cms.CMSException e) {
			throw new GeneralSecurityException(e.getMessage(), e);
		}
	}

	/** Opens CMS enveloped data with the reader's key; null if it was not made for this certificate. */
	public static byte[] decrypt(byte[] cms, PrivateKey key, X509Certificate own) throws GeneralSecurityException {
		try {
			JcaX509CertificateHolder holder = new JcaX509CertificateHolder(own);
			for (RecipientInformation r : new CMSEnvelopedData(cms).getRecipientInfos().getRecipients()) {
				if (r.getRID().match(holder)) {
					Recipient recipient = key.getAlgorithm().startsWith("EC")
							? new JceKeyAgreeEnvelopedRecipient(key).setProvider("BC")
							: new JceKeyTransEnvelopedRecipient(key).setProvider("BC");
					return r.getContent(recipient);
				}
			}
			return null;
		} catch (org.bouncycastle.cms.CMSException e) {
			throw new GeneralSecurityException(e.getMessage(), e);
		}
	}
}
