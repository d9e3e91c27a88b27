package com.elnenix.sskcloud.sardie.de.aflx.sardine.util;

/**
 * Qualified XML name of a WebDAV property. Two names are equal when namespace and local part
 * are, whatever their prefix, so they can key a map.
 */
public class QName {

    private final String namespaceURI;
    private final String localPart;
    private final String prefix;

    public QName(String namespaceURI, String localPart, String prefix) {
        this.namespaceURI = namespaceURI == null ? "" : namespaceURI;
        this.localPart = localPart;
        this.prefix = prefix == null ? "" : prefix;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QName)) {
            return false;
        }
        QName other = (QName) o;
        return namespaceURI.equals(other.namespaceURI) && localPart.equals(other.localPart);
    }

    @Override
    public int hashCode() {
        return namespaceURI.hashCode() ^ localPart.hashCode();
    }

    @Override
    public String toString() {
        return prefix.isEmpty() ? localPart : prefix + ":" + localPart;
    }
}
