package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Handler which only validates the response and returns null as
 * {@link Void}.
 * 
 */
public class VoidResponseHandler extends ValidatingResponseHandler<Void> {

  /**
   * For requests where only the status matters; any body is ignored.
   */
  public Void handleResponse(HttpResponse response) throws IOException {
    validateResponse(response);
    return null;
  }

}
