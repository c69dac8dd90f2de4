/*
 * JPA entity for the CONTEXT table: a named test context with an optional description. Each
 * context belongs to exactly one PlatformUser through the non-null USER_ID join column.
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

/**
 * A test context of a platform user; its name is unique per user.
 */
@Entity
@Table(name = "CONTEXT")
public class Context implements Serializable {

   /**
    * Primary key generated by the JPA provider on persist; it is null until the entity is saved.
    */
   @Id
   @GeneratedValue
   @Column(name = "ID")
   private Long id;

   /**
    * Required, and limited to 50 characters at the column level.
    */
   @Column(name = "NAME", nullable = false, length = 50)
   private String name;

   @Column(name = "DESCRIPTION")
   private String description;

   /**
    * Many contexts can point to one user. The join column is non-null, so a context cannot be
    * stored without its user.
    */
   @ManyToOne
   @JoinColumn(name = "USER_ID", nullable = false)
   private PlatformUser platformUser;

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public PlatformUser getPlatformUser() {
      return platformUser;
   }

   public void setPlatformUser(PlatformUser platformUser) {
      this.platformUser = platformUser;
   }
}
