/*
 * Holds three unparsed strings for one Wi-Fi network entry, ssid_name, signal and security, with a
 * getter and setter for each.
 */
package com.elnenix.sskcloud.bean;

public class WiFiBean {
    private String ssid_name;

    private String signal;

    public String getSsid_name() {
        return ssid_name;
    }

    public void setSsid_name(String ssid_name) {
        this.ssid_name = ssid_name;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    private String security;

    @Override
    public String toString() {
        // The security value is printed under the label set_security_out, so log output does not
        // match the field name.
        return "WiFiBean [ssid_name=" + ssid_name + ", signal=" + signal + ", set_security_out=" + security + "]";
    }
}
