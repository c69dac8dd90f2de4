package org.nordadex.compliance.server.business.crypto;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Dies ist die Base-Klasse fuer EnvelopedData-Objekte.
 *
 */
public abstract class EnvelopedData implements Serializable {

    /**
     * Dieses Byte-Array haelt das DER-codierte Daten.
     */
    private byte[] encodedData = null;

    /**
     * Dieses Field haelt das Input-Stream fuer byte[]-Lesen.
     */
    private transient ByteArrayInputStream streamData = null;

    /**
     * Erzeugt ein Objekt.
     *
     * @param encodedData
     *            hier sollte bereits Base64-Dekodiertes Byte-Array ankommen
     */
    EnvelopedData(byte[] encodedData) {
        this.encodedData = encodedData;
    }

    /**
     * @return die InputStream-Daten
     */
    public InputStream getInputStream() {
        // The stream is transient and created lazily, so after deserialization it is rebuilt from
        // encodedData on first use.
        if (streamData == null)
            streamData = new ByteArrayInputStream(encodedData);
        // Every call rewinds the one shared stream to the start, so a second caller also resets
        // any reader still holding it.
        streamData.reset();
        return streamData;
    }
}
