/*
 * Sends an "OFF" hotspot setting to the device on its own thread and reports the outcome on the
 * default EventBus. An IOException posts AboutFirWareUpdateError when type is "about" and
 * FirWareUpdateError otherwise. When the second header is Status, its value decides the event:
 * "Success" posts FirWareUpdateNet, and any other value posts the same type-dependent error.
 */
package com.elnenix.sskcloud.task.device;

import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;

import java.io.IOException;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class HotspotSetThread extends Thread {
    private String url;
    private Header[] headers;
    private String type;

    public HotspotSetThread(String url, String type) {
        this.type = type;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            headers = SardineFactory.begin().hotspotSet(url, "OFF");
        } catch (IOException e) {
            e.printStackTrace();
            if (type.equals("about")) {
                EventBus.getDefault().post(new UpdateData.AboutFirWareUpdateError());
            } else {
                EventBus.getDefault().post(new UpdateData.FirWareUpdateError());
            }
        }

        if (headers != null) {
            // Only the header at index 1 is examined; if it is not named Status, no event is
            // posted.
            if (headers[1].getName().equals("Status")) {
                if (headers[1].getValue().equals("Success")) {
                    EventBus.getDefault().post(new UpdateData.FirWareUpdateNet());
                } else {
                    if (type.equals("about")) {
                        EventBus.getDefault().post(new UpdateData.AboutFirWareUpdateError());
                    } else {
                        EventBus.getDefault().post(new UpdateData.FirWareUpdateError());
                    }
                }
            }
        }

    }

}
