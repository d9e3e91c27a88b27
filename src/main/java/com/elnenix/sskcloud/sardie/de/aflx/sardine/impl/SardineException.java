/*
 * HTTP response exception that keeps the server's reason phrase next to the status code and
 * message held by HttpResponseException, and adds both to its string form.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl;

import org.apache.http.client.HttpResponseException;

/**
 * HTTP exceptions, containing also the returned response phrase.
 *
 */
public class SardineException extends HttpResponseException {

  private static final long serialVersionUID = -3900043433469104564L;
  private String responsePhrase;

  public SardineException(String msg, int statusCode, String responsePhrase) {
    super(statusCode, msg);
    this.responsePhrase = responsePhrase;
  }

  public String getResponsePhrase() {
    return responsePhrase;
  }

  @Override
  public String toString() {
    // With status 404 and phrase Not Found, this appends " (404 Not Found)" to the inherited text;
    // a null phrase prints as null.
    return super.toString() +
        " (" + getStatusCode() + " " + responsePhrase + ")";
  }
}
