/*
 * JPA entity mapped to the PLATFORM table, holding a generated id, a web-service port string and a
 * designation.
 */
package org.nordadex.compliance.client.persistence.administration.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "PLATFORM")
public class Platform implements Serializable {

   /**
    * Because the id is a primitive long, an unsaved instance carries id 0 rather than null, and
    * the provider assigns the real value on persist.
    */
   @Id
   @GeneratedValue
   @Column(name = "ID")
   private long id;

   @Column(name = "WS_PORT")
   private String wsPort;

   /**
    * The column is mapped as non-nullable, so saving with a null designation is rejected.
    */
   @Column(name = "DESIGNATION", nullable = false)
   private String designation;

   public Platform() {
   }

   /**
    * Sets all three fields, including the id that is otherwise assigned by the provider.
    */
   public Platform(long id, String wsPort, String designation) {
      this.id = id;
      this.wsPort = wsPort;
      this.designation = designation;
   }

   public Platform(String wsPort, String designation) {
      this.wsPort = wsPort;
      this.designation = designation;
   }

   public long getId() {
      return id;
   }

   public void setId(long id) {
      this.id = id;
   }

   public String getWsPort() {
      return wsPort;
   }

   /**
    * The argument is stored as wsPort whatever its parameter name suggests.
    */
   public void setWsPort(String wsdlUrl) {
      this.wsPort = wsdlUrl;
   }

   public String getDesignation() {
      return designation;
   }

   public void setDesignation(String designation) {
      this.designation = designation;
   }

}
