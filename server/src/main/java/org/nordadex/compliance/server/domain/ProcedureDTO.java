/*
 * Mutable bean describing one tendering procedure by its title, tender id, platform-specific id
 * and last message id. ProcessGetTenderIdsRequestService copies it with Dozer into the response
 * procedure type, matching properties by name because the mapper is created without mapping files,
 * so renaming a property changes what reaches the client.
 */
package org.nordadex.compliance.server.domain;

public class ProcedureDTO {

  private String tenderTitle;
  private String lastMessageId;
  private String tenderId;
  private String platformSpecificId;


  public String getTenderTitle() {
    return tenderTitle;
  }

  public void setTenderTitle(String tenderTitle) {
    this.tenderTitle = tenderTitle;
  }

  public String getLastMessageId() {
    return lastMessageId;
  }

  public void setLastMessageId(String lastMessageId) {
    this.lastMessageId = lastMessageId;
  }

  public String getTenderId() {
    return tenderId;
  }

  public void setTenderId(String tenderId) {
    this.tenderId = tenderId;
  }

  public String getPlatformSpecificId() {
    return platformSpecificId;
  }

  public void setPlatformSpecificId(String platformSpecificId) {
    this.platformSpecificId = platformSpecificId;
  }
}
