/*
 * Validates an HTTP response and returns its whole body as a string. handleResponse checks the
 * status and entity, then Stream2String copies the content into memory and decodes it. A read
 * failure is rethrown as SardineException with the response's status code and reason phrase.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.SardineException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Default handler, does basic error checking and returns content (entity) as
 * string.
 *
 */
public class XmlResponseHandler extends ValidatingResponseHandler<String> {

   public String handleResponse(HttpResponse response) throws IOException {
      super.validateResponse(response);

      HttpEntity entity = response.getEntity();
      StatusLine status = response.getStatusLine();

      if (entity == null) {
         throw new SardineException("No entity found in response", status.getStatusCode(),
               status.getReasonPhrase());
      }

      try {
         return Stream2String(entity.getContent());
      } catch (IOException e) {
         // Wrapping keeps the status code and reason phrase alongside the I/O failure message.
         throw new SardineException(e.getMessage(), status.getStatusCode(), status.getReasonPhrase());
      }
   }

   protected String Stream2String(InputStream istream) throws IOException {
      ByteArrayOutputStream ostr = new ByteArrayOutputStream();
      // Copies in 4096-byte chunks until read returns -1; a zero-length body gives an empty
      // string.
      byte[] b = new byte[4096];
      int w;
      while ((w = istream.read(b, 0, 4096)) != -1) {
         ostr.write(b, 0, w);
      }
      // ISO-8859-1 maps each byte to one char, so decoding never fails, but a two-byte UTF-8
      // character such as é comes out as two chars.
      return new String(ostr.toByteArray(), "ISO-8859-1");

   }

}
