package com.elnenix.sskcloud.utils;

import android.util.Xml;

import com.elnenix.sskcloud.bean.WiFiBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the box's Wi-Fi scan answer: one network per ssid_name element, followed by its signal
 * and security elements.
 */
public class PullXML {

    /** The networks of the scan, null when the text is not such XML. */
    public static List<WiFiBean> serverValidateParser(String xml) {
        List<WiFiBean> list = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            WiFiBean bean = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String tag = parser.getName();
                if ("ssid_name".equals(tag)) {
                    bean = new WiFiBean();
                    bean.setSsid_name(parser.nextText());
                    list.add(bean);
                } else if ("signal".equals(tag) && bean != null) {
                    bean.setSignal(parser.nextText());
                } else if ("security".equals(tag) && bean != null) {
                    bean.setSecurity(parser.nextText());
                }
            }
        } catch (Exception e) {
            return null;
        }
        return list;
    }
}
