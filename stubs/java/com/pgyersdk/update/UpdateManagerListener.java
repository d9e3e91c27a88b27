// Stand-in for the Pgyer SDK's UpdateManagerListener (com.pgyersdk, not served here): told on the main
// thread whether a newer version is published.
package com.pgyersdk.update;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    /** @param appInfo the new version as JSON: {"versionName": ..., "downloadURL": ...} */
    public abstract void onUpdateAvailable(String appInfo);

    public abstract void onNoUpdateAvailable();

    /** @return the version described by onUpdateAvailable's JSON, or null if it cannot be read */
    public static AppBean getAppBeanFromString(String appInfo) {
        try {
            JSONObject json = new JSONObject(appInfo);
            return new AppBean(json.getString("versionName"), json.getString("downloadURL"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
