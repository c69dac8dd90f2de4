/*
 * JPA entity for the PLATFORM_USER table. It holds a user account on one platform: a required user
 * name, an optional designation and a stored password hash. It links to its Platform through the
 * non-null PLATFORM_ID column, and Context rows refer back to it through USER_ID.
 */
package org.nordadex.compliance.client.persistence.administration.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "PLATFORM_USER")
public class PlatformUser implements Serializable {

   /**
    * Generated on persist; it stays null for a user not yet saved.
    */
   @Id
   @GeneratedValue
   @Column(name = "ID")
   private Long id;

   /**
    * Required at the column level.
    */
   @Column(name = "USERNAME", nullable = false)
   private String username;

   @Column(name = "DESIGNATION")
   private String designation;

   /**
    * Holds a hash, not the plain password; the column may be null.
    */
   @Column(name = "PASSWORD_HASH")
   private String passwordHash;

   /**
    * Many users may share one platform; the join column is non-null, so a user cannot be stored
    * without its platform.
    */
   @ManyToOne
   @JoinColumn(name = "PLATFORM_ID", nullable = false)
   private Platform platform;

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getDesignation() {
      return designation;
   }

   public void setDesignation(String designation) {
      this.designation = designation;
   }

   public String getPasswordHash() {
      return passwordHash;
   }

   public void setPasswordHash(String passwordHash) {
      this.passwordHash = passwordHash;
   }

   public Platform getPlatform() {
      return platform;
   }

   public void setPlatform(Platform platform) {
      this.platform = platform;
   }
}
