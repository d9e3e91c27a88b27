/*
 * Base for the response handlers here. validateResponse rejects any status outside 2xx, and the
 * default handleResponse only logs. The subclasses shown call validateResponse before touching the
 * entity and override handleResponse to build their own result.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import android.util.Log;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.SardineException;
import com.elnenix.sskcloud.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * Basic ResponseHandler, which does HTTP errors checking.
 *
 */
public abstract class ValidatingResponseHandler<T> implements
        ResponseHandler<T> {

  protected void validateResponse(HttpResponse response)
      throws SardineException {
    StatusLine status = response.getStatusLine();
    int statusCode = status.getStatusCode();
    LogUtils.d("TAG", "statusCode---" + statusCode);
    // Only 200 through 299 pass: 204 is accepted, while 199, 304 or 404 throw SardineException
    // carrying the code and reason phrase.
    if (statusCode < 200 || statusCode >= 300) {
      throw new SardineException("Unexpected response", status.getStatusCode(),
          status.getReasonPhrase());
    }
  }

  /**
   * Fallback for subclasses that do not override it: it logs the response through Android Log,
   * does no status check, and returns null.
   */
  public T handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
    Log.i("response",response.toString());
    return null;
  }
}
