/*
 * Turns a LOCK answer into its token. The status is checked first, then the XML body is searched,
 * then the Lock-Token header is tried. A body that fails to parse is only printed, so the code
 * falls through to the header. SardineException is thrown only when neither source yields a
 * non-empty token.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.SardineException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Answer to LOCK: returns the lock token (e.g. "opaquelocktoken:..."), which UNLOCK sends back.
 */
public class LockResponseHandler extends ValidatingResponseHandler<String> {

    /**
     * The token is the href inside the body's lockdiscovery/activelock/locktoken; when the body
     * has none, the Lock-Token header is used without its angle brackets.
     */
    public String handleResponse(HttpResponse response) throws IOException {
        // A non-2xx status throws here, before the body is touched.
        validateResponse(response);
        HttpEntity entity = response.getEntity();
        StatusLine status = response.getStatusLine();
        if (entity == null) {
            // A missing body throws even when a Lock-Token header is present.
            throw new SardineException("No entity found in response", status.getStatusCode(),
                    status.getReasonPhrase());
        }
        String token = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Needed for getElementsByTagNameNS to match on the "DAV:" namespace whatever prefix
            // the server uses, e.g. D:locktoken or a:locktoken.
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Any external entity or DTD reference resolves to empty input, so nothing outside the
            // body is fetched.
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            NodeList locktokens = builder.parse(entity.getContent())
                    .getElementsByTagNameNS("DAV:", "locktoken");
            if (locktokens.getLength() > 0) {
                // Only the first locktoken and its first href are read; any others are ignored.
                NodeList hrefs = ((Element) locktokens.item(0)).getElementsByTagNameNS("DAV:", "href");
                if (hrefs.getLength() > 0) {
                    token = hrefs.item(0).getTextContent().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Header header = response.getFirstHeader("Lock-Token");
        // The header is used only when the body gave null or an empty string.
        if ((token == null || token.isEmpty()) && header != null) {
            // Strips one leading "<" and one trailing ">": "<opaquelocktoken:abc>" becomes
            // "opaquelocktoken:abc".
            token = header.getValue().trim().replaceAll("^<|>$", "");
        }
        if (token == null || token.isEmpty()) {
            throw new SardineException("No lock token found in response", status.getStatusCode(),
                    status.getReasonPhrase());
        }
        return token;
    }

}
