/*
 * Operation kinds for the user interface. The first eight take their ids from the same-named
 * OperationType constants, and OSCI_MAIL adds id 9, which has no OperationType counterpart.
 */
package org.nordadex.compliance.server.domain;

public enum UiOperationType implements EnumWithId {

	SUBSCRIBE(OperationType.SUBSCRIBE),
	GET_TENDER_IDS(OperationType.GET_TENDER_IDS),
	GET_MESSAGES(OperationType.GET_MESSAGES),
	GET_DOCUMENT(OperationType.GET_DOCUMENT),
	SEND_MESSAGE(OperationType.SEND_MESSAGE),
	GET_OSCI_TRANSFER_ID(OperationType.GET_OSCI_TRANSFER_ID),
	SEND_SYNCHRONOUS_MESSAGE(OperationType.SEND_SYNCHRONOUS_MESSAGE),
	ENROLLMENT(OperationType.ENROLLMENT),

	OSCI_MAIL(9);

	private int id;

	private UiOperationType(int id) {
		this.id = id;
	}

	private UiOperationType(OperationType operationType) {
		this.id = operationType.getId();
	}

	@Override
	public int getId() {
		return id;
	}

	/**
	 * The lookup goes by constant name, so each OperationType needs a same-named constant here, or
	 * valueOf throws IllegalArgumentException.
	 */
	public static UiOperationType fromOperationType(OperationType operationType) {
		return UiOperationType.valueOf(operationType.name());
	}

}
