/*
 * Holds, as a mutable bean, where an invitation says the OSCI submission goes: the intermediary's
 * URI, whether transport encryption is used, references to the intermediary's and addressee's
 * public keys, and both certificates as raw bytes. Every field starts as null, or false for the
 * flag, and is filled only through its setter; nothing here checks that the references and
 * certificates agree. Arrays are kept by reference, so changing an array after setting it changes
 * this object too.
 */
package org.nordadex.api.domain;

/**
 * The OSCI intermediary an invitation names for the submission, and the certificates to use with it.
 */
public class IntermediaryDetailsDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String intermediaryURI;
	/**
	 * False until set, so a bean whose flag was never set reads as no transport encryption.
	 */
	private boolean useTransportEncryption;
	private String intermediaryPublicKeyReference;
	private String addresseePublicKeyReference;
	private byte[] intermediaryCertificate;
	private byte[] addresseeCertificate;

	public String getIntermediaryURI() {
		return intermediaryURI;
	}

	public void setIntermediaryURI(String intermediaryURI) {
		this.intermediaryURI = intermediaryURI;
	}

	public boolean isUseTransportEncryption() {
		return useTransportEncryption;
	}

	public void setUseTransportEncryption(boolean useTransportEncryption) {
		this.useTransportEncryption = useTransportEncryption;
	}

	public String getIntermediaryPublicKeyReference() {
		return intermediaryPublicKeyReference;
	}

	public void setIntermediaryPublicKeyReference(String intermediaryPublicKeyReference) {
		this.intermediaryPublicKeyReference = intermediaryPublicKeyReference;
	}

	public String getAddresseePublicKeyReference() {
		return addresseePublicKeyReference;
	}

	public void setAddresseePublicKeyReference(String addresseePublicKeyReference) {
		this.addresseePublicKeyReference = addresseePublicKeyReference;
	}

	public byte[] getIntermediaryCertificate() {
		return intermediaryCertificate;
	}

	public void setIntermediaryCertificate(byte[] intermediaryCertificate) {
		this.intermediaryCertificate = intermediaryCertificate;
	}

	public byte[] getAddresseeCertificate() {
		return addresseeCertificate;
	}

	public void setAddresseeCertificate(byte[] addresseeCertificate) {
		this.addresseeCertificate = addresseeCertificate;
	}
}
