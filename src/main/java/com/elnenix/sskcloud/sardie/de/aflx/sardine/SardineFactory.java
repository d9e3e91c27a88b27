package com.elnenix.sskcloud.sardie.de.aflx.sardine;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.SardineImpl;

import java.net.ProxySelector;

/**
 * Utility class to create the real {@link Sardine} instance. This is done through a factory, so that we can load
 * dependencies in a lazily manner when creating an instance.
 */
public class SardineFactory {

    /**
     * Begin a session.
     *
     * @return
     */
    public static Sardine begin() {
        // Passes null credentials, which the Sardine contract allows when no authentication is
        // needed.
        return begin(null, null);
    }

    /**
     * Begin a session.
     *
     * @param username
     * @param password
     * @return
     */
    public static Sardine begin(String username, String password) {
        return begin(username, password, null);
    }

    /**
     * Every begin overload ends here except begin(ProxySelector), which uses a different
     * constructor.
     */
    public static Sardine begin(
            String username,
            String password,
            ProxySelector proxySelector) {
        return new SardineImpl(username, password, proxySelector);
    }

    /**
     * 使用代理选择器创建
     *
     * @param proxySelector
     * @return
     */
    public static Sardine begin(ProxySelector proxySelector) {
        // Starts without credentials. Call setCredentials afterwards if the server requires them.
        return new SardineImpl(proxySelector);
    }

}
