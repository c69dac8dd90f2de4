package org.nordadex.compliance.client.persistence.base;

import java.sql.Blob;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;
import org.springframework.stereotype.Component;

/**
 * POJO to map a byte array to a type compatible with a lob database field.
 *
 *
 */
@Component
public class ByteArrayToLobMapper {

    /**
     * Receives the shared, transaction-bound EntityManager that the Hibernate session is unwrapped
     * from.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Converts a byte-array to a Blob.
     *
     * @param bytes data to convert.
     * @return resulting blob.
     */
    public Blob map(byte[] bytes) {
        // Works only with Hibernate as the JPA provider, because unwrap to Session fails
        // otherwise.
        return entityManager.unwrap(Session.class).getLobHelper().createBlob(bytes);
    }
}
