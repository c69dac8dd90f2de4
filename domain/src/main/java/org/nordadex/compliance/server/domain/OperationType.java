/*
 * Operation kinds numbered 1 to 8. UiOperationType copies these ids into its matching constants,
 * so changing one here changes both.
 */
package org.nordadex.compliance.server.domain;

public enum OperationType implements EnumWithId {
	
	SUBSCRIBE(1),
	GET_TENDER_IDS(2),
	GET_MESSAGES(3),
	GET_DOCUMENT(4),
	SEND_MESSAGE(5),
	GET_OSCI_TRANSFER_ID(6),
	SEND_SYNCHRONOUS_MESSAGE(7),
	ENROLLMENT(8);

	private int id;

	private OperationType(int id) {
		this.id = id;
	}

	@Override
	public int getId() {
		return id;
	}

}
