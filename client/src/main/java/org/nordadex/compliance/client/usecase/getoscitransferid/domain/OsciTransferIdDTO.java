/*
 * Holds the outcome of one OSCI transfer ID request: the ID the platform returned, the business
 * message ID it was requested for, and the request kind. It has plain getters and setters, and
 * every field starts null.
 */
package org.nordadex.compliance.client.usecase.getoscitransferid.domain;

import org.nordadex.api.domain.BaseDTO;
import org.nordadex.api.domain.RequestMessageType;

/**
 * Angefordete OSCI-Transfer-IDs. Und zugehörige Projekt-Nachrichten-ID bzw. Angebots-ID.
 *
 */
public class OsciTransferIdDTO extends BaseDTO {

  private RequestMessageType type;

  /**
   * The service fills this from the ITT or ITP message ID it was called with, not from the
   * response.
   */
  private String accordingBusinessMessageId;

  private String osciTransferId;

  public OsciTransferIdDTO() {
    super();
  }

  public RequestMessageType getType() {
    return type;
  }

  public void setType(RequestMessageType type) {
    this.type = type;
  }

  public String getAccordingBusinessMessageId() {
    return accordingBusinessMessageId;
  }

  public void setAccordingBusinessMessageId(String accordingBusinessMessageId) {
    this.accordingBusinessMessageId = accordingBusinessMessageId;
  }

  public String getOsciTransferId() {
    return osciTransferId;
  }

  public void setOsciTransferId(String osciTransferId) {
    this.osciTransferId = osciTransferId;
  }

}
