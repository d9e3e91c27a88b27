package com.elnenix.sskcloud.service;

/**
 * Settings of the socket link to the box: its port and how many connections may run at once.
 */
public class WebConfig {
    private int port;
    private int maxParallels;

    public void setPort(int port) {
        this.port = port;
    }

    public void setMaxParallels(int maxParallels) {
        this.maxParallels = maxParallels;
    }
}
