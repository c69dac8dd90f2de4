/*
 * Source client categories, each with a fixed integer id: MPBC is 1 and OTHER is 2.
 */
package org.nordadex.compliance.server.domain;

public enum SourceClient implements EnumWithId {

	MPBC(1), OTHER(2);

	private int id;

	private SourceClient(int id) {
		this.id = id;
	}

	@Override
	public int getId() {
		return id;
	}

}
