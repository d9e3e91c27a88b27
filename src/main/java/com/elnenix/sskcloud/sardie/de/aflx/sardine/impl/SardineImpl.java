/*
 * Implements the Sardine client on Apache HttpClient 4: each public method builds one request
 * object (a WebDAV verb, a plain GET/PUT/DELETE, or a device command request), sends it through
 * one of two execute helpers, and returns what the paired response handler produces. Every
 * instance shares one static AbstractHttpClient plus a lazily built scheme registry, thread-safe
 * connection pool, HttpParams object and route planner. As a result, constructing a new instance
 * rewires the credentials, the preemptive-auth interceptor and the timeouts seen by all existing
 * instances. Listing methods post a fixed allprop PROPFIND body and map each parsed entry to
 * DavResource. Uploads go through put, the only path that records a request so abort() can reach
 * it.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResourceType;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.TrustAllSSLSocketFactory;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.UploadProgress;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Version;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.DevInfoResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.DownLoadResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.DownloadContinueResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.DownloadPauseResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.DownloadVideoExitResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.DownloadeleteResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.ExistsResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.ExitResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.FilePhotoHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.FileRenameConnResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.FormatDiskResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.GetBaiduCloudMsgResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.GetRemoteResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.GetSSKInfoHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.GetUSBIfBeHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.GetUSBSizeHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.IfEventInfoResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.LockResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.MoveFileConnResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.MultiStatusResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.MultiStatusResponseHandlerSSKToUSB;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.MultiStatusResponseHandlerType;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.MultiStatusResponseHandlerTypeJSON;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.MultiStatusResponseHandlerUSBToSSK;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.NewFirwareVersionResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.NotifyVideoResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.RestartResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.SambaSetHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.ScanBoxIpHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.SearchSambaHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.SetPassLockHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.SetRemotoSwitchHander;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.SetWChanelResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.SetWifiBreakHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.SetWifiResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.SsidConnResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.UplevestateResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.UploadUSBConnResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.VoidResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.WifiResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.XmlResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.firwareUpdateResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler.setWifiInfoConnResponseHandler;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.io.ConsumingInputStream;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.DownLoadContinue;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.DownLoadDelete;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.DownLoadPause;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.DownLoadReqInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.DownLoadVideo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.FileDoc;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.FileMusic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.FilePhoto;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.FileVideo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HotspotSetInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpAllDocFind;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpAutheq;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpBackUpBaidu;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpBaiduProgress;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpCopy;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpCreateDir;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpDeleteList;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpDevInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpDocFind;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpDownloadFileFind;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpExit;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpFirstPageFind;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpFormatDisk;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpGeiUSBIsBe;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpGetBaiduCloudMsg;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpGetRemote;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpGetSSKInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpGetUSBSize;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpGetWANIP;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpGetWChannalInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpIfEventInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpLock;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpMkCol;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpMove;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpMusicFind;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpNewFirwareVersion;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpPasswdGet;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpPasswdSet;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpPhotoFind;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpPrivacyPwdGet;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpPrivacySetkey;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpPropFind;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpRebootreq;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpRenameSSKConn;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSSKCopy;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSSKMove;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSSKToUSB;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSSidSet;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSearchFind;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSetBaiduCloudMsg;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSetPasslock;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSetRemoto;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSetWChannelConn;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSetWifiBreakConn;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSingOutBaiduCloud;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSingoutSyncBackup;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSsidConn;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpSsidScan;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpUSBToSSK;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpUnlock;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpUpleve;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpUploadUSBConn;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpVideoFind;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpWanIpSet;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpWifiInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpWifiInfoConn;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpWifiInfoSet;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpfirwareUpdate;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.HttpsyncBaidu;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.NotifyVideoInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.SambaSetInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.ScanBoxIp;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.SearchSambaInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.SearchWanIpInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods.WanIPSetInfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Allprop;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Exclusive;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.HttpLoginBaidu;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Lockinfo;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Lockscope;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Locktype;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Multistatus;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.MultistatusType;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Propfind;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Response;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.ResponseType;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Write;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.util.Logger;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.util.QName;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.util.SardineUtil;
import com.elnenix.sskcloud.utils.LogUtils;
import com.elnenix.sskcloud.utils.ProgressOutHttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class SardineImpl implements Sardine {

    /**
     * Route planner built on the first createDefaultClient call and reused afterwards, so a
     * ProxySelector passed by any later constructor is not applied.
     */
    private static ProxySelectorRoutePlanner mProxySelector;
    /**
     * Scheme for plain http on port 80, created once; createDefaultClient registers it into the
     * shared registry on every call, replacing the earlier entry of the same name.
     */
    private static Scheme scheme;
    /**
     * Scheme for https on port 443, built from TrustAllSSLSocketFactory.getDefault() once and
     * re-registered under the name https on every createDefaultClient call.
     */
    private static Scheme schemes;
    /**
     * Single registry shared by all instances; getSchemeRegistry creates it lazily, and
     * createDefaultClient passes this field to the pool and route planner.
     */
    private static SchemeRegistry registry;
    /**
     * Pool created with the params of the first default-client build; later builds get this same
     * pool back whatever timeout they ask for.
     */
    private static ThreadSafeClientConnManager mManager;
    /**
     * Shared params object. createDefaultHttpParams rewrites its values in place on each call, and
     * the shared client and pool were built with this same object, so the most recent timeout
     * applies to all instances.
     */
    private static HttpParams params;

    /**
     * Assigned only by put, so abort() can cancel an upload in flight but not a request sent by
     * any other method of this class.
     */
    protected HttpRequestBase _currentRequest;

    /**
     * Raised by abort() and cleared at the start of each put; isAborted reports it, and no other
     * method here reads it.
     */
    protected boolean _isAborted = false;

    /**
     * Per-instance context, used only by execute(HttpRequestBase), which get calls; the
     * handler-based execute runs without it.
     */
    private HttpContext context;

    private static final String UTF_8 = "UTF-8";

    /**
     * Static: every constructor ends in init, which stores its client here, so the most recently
     * constructed instance decides which client all instances send through.
     */
    private static AbstractHttpClient client;

    private static Logger log = new Logger();

    /**
     * Chains to the three-argument constructor with null credentials and a null selector, so it
     * gets the default client with a 60000 ms timeout and no registered credentials.
     */
    public SardineImpl() {
        this(null, null);
    }

    /**
     * Uses the default client with the 60000 ms timeout; a null username leaves the credentials
     * provider untouched.
     */
    public SardineImpl(String username, String password) {
        this(username, password, null);
    }

    /**
     * Takes a client the caller built; none of the default scheme, pool, params or route-planner
     * setup is applied to it, but it replaces the shared client for every instance.
     */
    public SardineImpl(AbstractHttpClient client) {
        this(client, null, null);
    }

    /**
     * Builds or reuses the shared default client with 60000 ms as connect, read and pool-wait
     * timeout, then wires authentication through init.
     */
    public SardineImpl(String username, String password, ProxySelector proxySelector) {
        AbstractHttpClient client = createDefaultClient(proxySelector, 60000);
        init(client, username, password);
    }

    /**
     * Same setup with 8000 ms and no credentials. Because params are shared, this also changes the
     * timeout of a client an earlier instance set up with 60000 ms, e.g. a later read now gives up
     * after 8 seconds.
     */
    public SardineImpl(ProxySelector proxySelector) {
        AbstractHttpClient client = createDefaultClient(proxySelector, 8000);
        init(client, null, null);
    }

    public SardineImpl(AbstractHttpClient client, String username, String password) {

        // The given client is used as is; the username and password go to its credentials provider
        // through init.
        init(client, username, password);
    }

    /**
     * The client must be stored first because setCredentials reads the static field. Removing
     * interceptors of the anonymous class before adding keeps repeated construction from stacking
     * one copy per instance; index 0 places it before the client's other request interceptors.
     */
    private void init(AbstractHttpClient client, String username, String password) {
        this.context = new BasicHttpContext();
        SardineImpl.client = client;
        SardineImpl.client.removeRequestInterceptorByClass(preemptiveAuth.getClass());
        SardineImpl.client.addRequestInterceptor(preemptiveAuth, 0);

        setCredentials(username, password);
        log.warn("init");
    }

    /**
     * Returns the request of the latest put, or null if this instance has not uploaded yet.
     */
    public HttpRequestBase getCurrentRequest() {
        return _currentRequest;
    }

    /**
     * The flag is set even when nothing is running. Aborting a request in flight makes its pending
     * execute call end with an IOException, which put passes on to its caller.
     */
    public void abort() {
        _isAborted = true;
        if (_currentRequest != null) {
            _currentRequest.abort();
        }
    }

    public boolean isAborted() {
        return _isAborted;
    }

    /**
     * Passes empty domain and workstation, so the NTLM entry carries only user name and password.
     */
    public void setCredentials(String username, String password) {
        setCredentials(username, password, "", "");
    }

    /**
     * A null username registers nothing and leaves earlier credentials in place; password may be
     * null. The same user and password are stored under three scopes that match any host, port and
     * realm and differ only in auth scheme (NTLM, Basic, Digest). NTCredentials takes workstation
     * before domain, hence the argument order.
     */
    public void setCredentials(String username, String password, String domain, String workstation) {
        if (username != null) {
            client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM, AuthPolicy.NTLM),
                    new NTCredentials(username, password, workstation, domain));
            client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM, AuthPolicy.BASIC),
                    new UsernamePasswordCredentials(username, password));
            client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM, AuthPolicy.DIGEST),
                    new UsernamePasswordCredentials(username, password));
        }
    }


    /**
     * 获取sd卡的信息列表
     */
    public List<DavResource> getResources(GetResourceListen getResourceListen, String url) throws IOException, URISyntaxException {
        // Same result as listFile(listener, url), which asks for depth 1.
        return listFile(getResourceListen, url);
    }

    /**
     * 获取指定URL的file信息
     */
    public List<DavResource> listFile(GetResourceListen getResourceListen, String url) throws IOException, URISyntaxException {
        // Depth 1 in WebDAV covers the resource itself and its immediate members, not deeper
        // levels.
        return listFile(getResourceListen, url, 1);
    }

    /**
     * Sends the fixed allprop body on an HttpFirstPageFind request built from url and break_point.
     * A null parse result gives an empty list, not null. DavResourceType's creation time fills
     * both the created and modified slots of each DavResource, so these entries carry no separate
     * modification time.
     */
    public List<DavResource> listFirstPageFile(GetResourceListen getResourceListen, String url, String break_point) throws IOException, URISyntaxException {
        HttpFirstPageFind propfind = new HttpFirstPageFind(url, break_point);
        // Charset UTF-8 is given explicitly, overriding the ISO-8859-1 default content charset set
        // in createDefaultHttpParams.
        propfind.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        MultistatusType multistatus = execute(propfind, new MultiStatusResponseHandlerType(getResourceListen));
        List<DavResource> resources = new ArrayList<DavResource>();
        if (multistatus != null) {
            // Entries keep the order the handler produced; nothing is filtered, sorted or
            // deduplicated.
            for (ResponseType response : multistatus.getResponse()) {
                        DavResourceType davResourceType = new DavResourceType(response);
                        DavResource davResource = new DavResource(davResourceType.getHref(),
                                davResourceType.getCreation(),
                                davResourceType.getCreation(),
                                davResourceType.getContentType(),
                                Long.valueOf(davResourceType.getContentLength()));
                        resources.add(davResource);
            }
        }
        return resources;

    }

    /**
     * Unlike the DavResourceType-based listings, this reads creation date and last-modified
     * separately from each ResponseType. Long.parseLong throws NumberFormatException for a null or
     * non-numeric content length; that is unchecked and ends the whole listing rather than
     * skipping the entry.
     */
    public List<DavResource> SearchFile(GetResourceListen getResourceListen, String url, String name, String index) throws IOException, URISyntaxException {
        HttpSearchFind httpSearchFind = new HttpSearchFind(url, name, index);
        httpSearchFind.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        MultistatusType multistatus = execute(httpSearchFind, new MultiStatusResponseHandlerType(getResourceListen));
        List<DavResource> resources = new ArrayList<DavResource>();
        if (multistatus != null) {
            for (ResponseType response : multistatus.getResponse()) {
                        DavResource davResource = new DavResource(response.getHref(),
                                response.getCreationdate(),
                                response.getGetlastmodified(),
                                response.getGetcontenttype(),
                                Long.parseLong(response.getGetcontentlength()));
                        resources.add(davResource);
            }
        }
        return resources;

    }

    /**
     * Same mapping and the same NumberFormatException behavior as SearchFile, but on an
     * HttpDownloadFileFind request built from url and name.
     */
    public List<DavResource> downloadFile(GetResourceListen getResourceListen, String url, String name) throws IOException, URISyntaxException {
        HttpDownloadFileFind httpSearchFind = new HttpDownloadFileFind(url, name);
        httpSearchFind.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        MultistatusType multistatus = execute(httpSearchFind, new MultiStatusResponseHandlerType(getResourceListen));
        List<DavResource> resources = new ArrayList<DavResource>();
        if (multistatus != null) {
            for (ResponseType response : multistatus.getResponse()) {
                        DavResource davResource = new DavResource(response.getHref(),
                                response.getCreationdate(),
                                response.getGetlastmodified(),
                                response.getGetcontenttype(),
                                Long.parseLong(response.getGetcontentlength()));
                        resources.add(davResource);

            }

        }

        return resources;

    }


    /**
     * 获取图片信息列表
     */
    public List<DavResource> listPhoto(GetResourceListen getResourceListen, String url) throws IOException, URISyntaxException {
        // Same request, handler and mapping pattern as listFirstPageFile; only the request class
        // differs, so creation time again stands in for modification time.
        HttpPhotoFind propfind = new HttpPhotoFind(url);
        propfind.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        MultistatusType multistatus = execute(propfind, new MultiStatusResponseHandlerType(getResourceListen));
        List<DavResource> resources = new ArrayList<DavResource>();
        if (multistatus != null) {
            for (ResponseType response : multistatus.getResponse()) {
                        DavResourceType davResourceType = new DavResourceType(response);
                        DavResource davResource = new DavResource(davResourceType.getHref(),
                                davResourceType.getCreation(),
                                davResourceType.getCreation(),
                                davResourceType.getContentType(),
                                Long.valueOf(davResourceType.getContentLength()));
                        resources.add(davResource);
            }
        }
        return resources;

    }

    /**
     * 获取图片文件
     */
    public Header[] FilePhoto(String url) throws IOException {
        // IOExceptions are printed and swallowed, so a network failure returns null despite the
        // throws clause; callers must check for null before using the headers.
        FilePhoto filePhoto = new FilePhoto(url);
        Header[] headers = null;
        try {
            headers = execute(filePhoto, new FilePhotoHandler());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * 删除操作
     */
    public String DeleteList(GetResourceListen getResourceListen, String url) throws IOException, URISyntaxException {
        // The parsed MultistatusType is not used. The method returns RequestConstant.deletelist as
        // read after the request and its handler have finished.
        HttpDeleteList propfind = new HttpDeleteList(url);
        propfind.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        MultistatusType multistatus = execute(propfind, new MultiStatusResponseHandlerTypeJSON(getResourceListen));
        return RequestConstant.deletelist;
    }

    @Override
    public String USBToSSK(GetResourceListen getResourceListen, String url) throws IOException, URISyntaxException {
        // Returns RequestConstant.USBToSSKArr as read once the handler has run; the parsed
        // MultistatusType is dropped.
        HttpUSBToSSK httpusbToSsk = new HttpUSBToSSK(url);
        httpusbToSsk.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        MultistatusType multistatus = execute(httpusbToSsk, new MultiStatusResponseHandlerUSBToSSK(getResourceListen));
        return RequestConstant.USBToSSKArr;
    }

    @Override
    public String SSKToUSB(GetResourceListen getResourceListen, String url) throws IOException, URISyntaxException {
        // Unlike USBToSSK, no allprop body is attached. The return value is
        // RequestConstant.SSKToUSBArr, read after the handler completes.
        HttpSSKToUSB httpUSBToSSK = new HttpSSKToUSB(url);
        MultistatusType multistatus = execute(httpUSBToSSK, new MultiStatusResponseHandlerSSKToUSB(getResourceListen));
        return RequestConstant.SSKToUSBArr;
    }

    /**
     * 获取视频文件
     */
    public Header[] FileVideo(String url) throws IOException {
        // Reuses FilePhotoHandler and, like FilePhoto, prints and swallows IOExceptions, returning
        // null on failure.
        FileVideo fileVideo = new FileVideo(url);
        Header[] headers = null;
        try {
            headers = execute(fileVideo, new FilePhotoHandler());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * 获取音乐文件
     */
    public Header[] FileMusic(String url) throws IOException {
        // Same handler and null-on-IOException behavior as FilePhoto; only the request class
        // differs.
        FileMusic fileMusic = new FileMusic(url);
        Header[] headers = null;
        try {
            headers = execute(fileMusic, new FilePhotoHandler());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * 获取文档文件
     */
    public Header[] FileDoc(String url) throws IOException {
        // Same pattern again with a FileDoc request: FilePhotoHandler's headers on success, null
        // after a swallowed IOException.
        FileDoc fileDoc = new FileDoc(url);
        Header[] headers = null;
        try {
            headers = execute(fileDoc, new FilePhotoHandler());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * 获取音乐信息列表
     */
    public List<DavResource> listMusic(GetResourceListen getResourceListen, String url) throws IOException, URISyntaxException {
        // Music listing with the same body, handler and mapping as listPhoto, so created and
        // modified times are both the creation value.
        HttpMusicFind propfind = new HttpMusicFind(url);
        propfind.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        MultistatusType multistatus = execute(propfind, new MultiStatusResponseHandlerType(getResourceListen));
        List<DavResource> resources = new ArrayList<DavResource>();
        if (multistatus != null) {
            for (ResponseType response : multistatus.getResponse()) {
                        DavResourceType davResourceType = new DavResourceType(response);
                        DavResource davResource = new DavResource(davResourceType.getHref(),
                                davResourceType.getCreation(),
                                davResourceType.getCreation(),
                                davResourceType.getContentType(),
                                Long.valueOf(davResourceType.getContentLength()));
                        resources.add(davResource);
            }
        }
        return resources;

    }

    /**
     * 获取视频信息列表
     */
    public List<DavResource> listVideo(GetResourceListen getResourceListen, String url) throws IOException, URISyntaxException {
        // Video listing; identical flow to listMusic with HttpVideoFind as the request.
        HttpVideoFind propfind = new HttpVideoFind(url);
        propfind.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        MultistatusType multistatus = execute(propfind, new MultiStatusResponseHandlerType(getResourceListen));
        List<DavResource> resources = new ArrayList<DavResource>();
        if (multistatus != null) {
            for (ResponseType response : multistatus.getResponse()) {
                        DavResourceType davResourceType = new DavResourceType(response);
                        DavResource davResource = new DavResource(davResourceType.getHref(),
                                davResourceType.getCreation(),
                                davResourceType.getCreation(),
                                davResourceType.getContentType(),
                                Long.valueOf(davResourceType.getContentLength()));
                        resources.add(davResource);
            }
        }
        return resources;
    }

    /**
     * 获取文档信息列表
     */
    public List<DavResource> listDoc(GetResourceListen getResourceListen, String url) throws IOException, URISyntaxException {
        // Document listing; identical flow to listMusic with HttpDocFind as the request.
        HttpDocFind propfind = new HttpDocFind(url);
        propfind.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        MultistatusType multistatus = execute(propfind, new MultiStatusResponseHandlerType(getResourceListen));
        List<DavResource> resources = new ArrayList<DavResource>();
        if (multistatus != null) {
            for (ResponseType response : multistatus.getResponse()) {
                        DavResourceType davResourceType = new DavResourceType(response);
                        DavResource davResource = new DavResource(davResourceType.getHref(),
                                davResourceType.getCreation(),
                                davResourceType.getCreation(),
                                davResourceType.getContentType(),
                                Long.valueOf(davResourceType.getContentLength()));
                        resources.add(davResource);
            }
        }
        return resources;
    }

    public List<DavResourceType> AllDoc(GetResourceListen getResourceListen, String url) throws IOException, URISyntaxException {
        // Returns the DavResourceType wrappers themselves rather than converting them to
        // DavResource; a null parse result still yields an empty list.
        HttpAllDocFind propfind = new HttpAllDocFind(url);
        propfind.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        MultistatusType multistatus = execute(propfind, new MultiStatusResponseHandlerType(getResourceListen));
        List<DavResourceType> resources = new ArrayList<DavResourceType>();
        if (multistatus != null) {
            for (ResponseType response : multistatus.getResponse()) {
                        resources.add(new DavResourceType(response));
            }
        }
        return resources;
    }


    /**
     * 获取文件列表，depth递归获取
     */
    public List<DavResource> listFile(GetResourceListen getResourceListen, String url, int depth) throws IOException, URISyntaxException {
        // The Depth header comes from the argument, e.g. depth 1 sends "Depth: 1"; 0 limits the
        // reply to url itself.
        HttpPropFind propfind = new HttpPropFind(url);
        propfind.setDepth(Integer.toString(depth));
        Allprop allprop = new Allprop();
        Propfind body = new Propfind();
        body.setAllprop(allprop);
        propfind.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        // MultiStatusResponseHandler yields Multistatus rather than MultistatusType, and its
        // Response entries are passed straight to the DavResource constructor.
        Multistatus multistatus = execute(propfind, new MultiStatusResponseHandler(getResourceListen));
        List<DavResource> resources = new ArrayList<DavResource>();
        if (multistatus != null) {
            for (Response response : multistatus.getResponse()) {
                resources.add(new DavResource(response));
            }
        }

        return resources;
    }


    @Override
    public void setCustomProps(String url, Map<String, String> addProps, List<String> removeProps) throws IOException {
        // Both maps are turned into QName form by SardineUtil.toQName before delegating to the
        // three-argument patch.
        patch(url, SardineUtil.toQName(addProps), SardineUtil.toQName(removeProps));
    }

    @Override
    public List<DavResource> patch(String url, Map<QName, String> setProps) throws IOException {
        // Collections.emptyList is immutable and shared, so the delegate receives an empty,
        // read-only removal list.
        List<QName> removeProps = Collections.emptyList();
        return patch(url, setProps, removeProps);
    }

    @Override
    public List<DavResource> patch(String url, Map<QName, String> setProps, List<QName> removeProps) throws IOException {
        return null;

    }

    public String lock(String url) throws IOException {
        // The return value is whatever LockResponseHandler extracts from the LOCK reply;
        // IOExceptions abort the request and propagate.
        HttpLock lock = new HttpLock(url);
        Lockinfo lockinfo = new Lockinfo();
        Lockscope lockscope = new Lockscope();
        lockscope.setExclusive(new Exclusive());
        lockinfo.setLockscope(lockscope);
        Locktype locktype = new Locktype();
        locktype.setWrite(new Write());
        lockinfo.setLocktype(locktype);
        return execute(lock, new LockResponseHandler());
    }

    public void unlock(String url, String token) throws IOException {
        // The token goes into the HttpUnlock request; VoidResponseHandler produces no value, so
        // only failures are visible to the caller.
        HttpUnlock unlock = new HttpUnlock(url, token);
        Lockinfo lockinfo = new Lockinfo();
        Lockscope lockscope = new Lockscope();
        lockscope.setExclusive(new Exclusive());
        lockinfo.setLockscope(lockscope);
        Locktype locktype = new Locktype();
        locktype.setWrite(new Write());
        lockinfo.setLocktype(locktype);
        execute(unlock, new VoidResponseHandler());
    }

    public ConsumingInputStream get(String url) throws IOException {
        // An empty immutable map, so no extra headers are added to the GET.
        Map<String, String> headers = Collections.emptyMap();
        return get(url, headers);
    }

    public ConsumingInputStream get(String url, Map<String, String> headers) throws IOException {
        // Each map entry becomes one request header; a null map throws NullPointerException before
        // anything is sent.
        HttpGet get = new HttpGet(url);

        for (String headerKey : headers.keySet()) {
            get.addHeader(headerKey, headers.get(headerKey));
        }

        // Uses the context-aware execute, so this request carries the instance's BasicHttpContext
        // and its body is not consumed yet.
        HttpResponse response = execute(get);
        VoidResponseHandler responseHandler = new VoidResponseHandler();
        try {
            // The status is checked before wrapping. On failure the request is aborted so its
            // pooled connection is released, then the exception is rethrown. On success the open
            // response is handed to ConsumingInputStream and the body is read by the caller after
            // this method returns.
            responseHandler.handleResponse(response);
            return new ConsumingInputStream(response);
        } catch (IOException e) {
            get.abort();
            throw e;
        }
    }

    public void put(String url, byte[] data, UploadProgress progress) throws IOException {
        String contentType = null;
        // A null content type makes the final put fall back to application/octet-stream.
        put(url, data, contentType, progress);
    }

    public void put(final String url, byte[] data, String contentType, UploadProgress progress) throws IOException {
        // ByteArrayEntity is repeatable, so if the server answers 417 to the Expect header, put
        // resends the body without it.
        boolean expectContinue = true;
        put(url, new ByteArrayEntity(data), contentType, expectContinue, progress);
    }

    public void put(String url, InputStream dataStream, UploadProgress progress) throws IOException {
        String contentType = null;
        put(url, dataStream, contentType, progress);
    }

    public void put(String url, InputStream dataStream, String contentType, UploadProgress progress) throws IOException {
        boolean expectContinue = true;
        // Length -1 marks the size as unknown. InputStreamEntity cannot be replayed, so a 417
        // answer is rethrown instead of retried.
        put(url, dataStream, contentType, expectContinue, -1, progress);
    }

    public void put(String url, InputStream dataStream, String contentType, boolean expectContinue, long contentLength, UploadProgress progress) throws IOException {
        // The stream is wrapped as is; a negative contentLength leaves the length unknown when
        // HttpClient sends it.
        put(url, new InputStreamEntity(dataStream, contentLength), contentType, expectContinue, progress);
    }

    public void put(String url, InputStream dataStream, Map<String, String> headers, UploadProgress progress) throws IOException {
        // Adds neither Expect nor Content-Type beyond what headers holds; without a Content-Type
        // entry the final put supplies application/octet-stream.
        put(url, new InputStreamEntity(dataStream, -1), headers, progress);
    }

    public void put(String url, HttpEntity entity, String contentType, boolean expectContinue, UploadProgress progress) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();



        entity.getContentLength();

        // Only a non-null contentType becomes a header; null leaves the choice to the final put.
        if (contentType != null) {
            headers.put(HTTP.CONTENT_TYPE, contentType);
        }
        // Asks for "Expect: 100-continue" explicitly, because the shared params switch off
        // HttpClient's automatic Expect header.
        if (expectContinue) {
            headers.put(HTTP.EXPECT_DIRECTIVE, HTTP.EXPECT_CONTINUE);
        }

        put(url, entity, headers, progress);
    }

    public void put(String url, HttpEntity entity, Map<String, String> headers, final UploadProgress progress) throws IOException {
        // The request is recorded and the abort flag cleared before sending, so an abort() from
        // another thread during this upload reaches this request.
        final HttpPut put = new HttpPut(url);
        _currentRequest = put;
        _isAborted = false;
        entity.getContentLength();
        // Wraps the entity so each write reports bytes to progress; progress must not be null,
        // because transferred calls it without a check.
        put.setEntity(new ProgressOutHttpEntity(entity, new ProgressOutHttpEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                progress.getProgress(num);
            }
        }));

        // Caller headers are added before the Content-Type default, so a caller-supplied
        // Content-Type takes precedence.
        for (String headerKey : headers.keySet()) {
            put.addHeader(headerKey, headers.get(headerKey));
        }

        // E.g. both overloads that pass a null contentType end here with application/octet-stream.
        if (!put.containsHeader(HTTP.CONTENT_TYPE)) {
            put.addHeader(HTTP.CONTENT_TYPE, "application/octet-stream");
        }

        // A 417 Expectation Failed answer means the server refused the Expect header: the header
        // is removed and the same request sent again, but only when the entity can be replayed.
        // Any other HTTP error, or a non-repeatable entity, is rethrown to the caller; the status
        // is also logged first.
        try {
            execute(put, new VoidResponseHandler());
        } catch (HttpResponseException e) {
            LogUtils.d("TAG", "------异常-put---" + e.toString());
            if (e.getStatusCode() == HttpStatus.SC_EXPECTATION_FAILED) {
                // If an expectation failed try again without expect: continue.
                put.removeHeaders(HTTP.EXPECT_DIRECTIVE);

                if (entity.isRepeatable()) {
                    execute(put, new VoidResponseHandler());
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
        }

    }

    public void delete(String url) throws IOException {
        // Plain HTTP DELETE; VoidResponseHandler yields nothing, so success is the absence of an
        // exception.
        execute(new HttpDelete(url), new VoidResponseHandler());
    }

    public void move(String sourceUrl, String destinationUrl) throws IOException {
        // HttpMove carries the destination URL; errors surface as IOExceptions from the
        // handler-based execute.
        execute(new HttpMove(sourceUrl, destinationUrl), new VoidResponseHandler());
    }

    public void copy(String sourceUrl, String destinationUrl) throws IOException {
        // Same as move but with an HttpCopy request.
        execute(new HttpCopy(sourceUrl, destinationUrl), new VoidResponseHandler());
    }

    public void createDirectory(String url) throws IOException {
        // Creates a collection with WebDAV MKCOL at url.
        execute(new HttpMkCol(url), new VoidResponseHandler());
    }

    public void createDirPath(String path_name, String name) throws IOException {

        // Unlike createDirectory, the target is given as parent path and name, which HttpCreateDir
        // combines into its request.
        execute(new HttpCreateDir(path_name, name), new VoidResponseHandler());
    }


    public boolean exists(String url) throws IOException {
        // Depth 0 asks only about url itself, not its members; the boolean comes from
        // ExistsResponseHandler.
        HttpPropFind propfind = new HttpPropFind(url);
        propfind.setDepth(Integer.toString(0));
        Allprop allprop = new Allprop();
        Propfind body = new Propfind();
        body.setAllprop(allprop);
        propfind.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:propfind xmlns:D=\"DAV:\">  <D:allprop/></D:propfind>", HTTP.UTF_8));
        return execute(propfind, new ExistsResponseHandler());
    }

    /**
     * HttpClient runs the handler and releases the connection once it returns. Any IOException,
     * including the HttpResponseException handlers throw for error statuses, aborts the request
     * before being rethrown. This variant does not pass the instance context.
     */
    protected <T> T execute(HttpRequestBase request, ResponseHandler<T> responseHandler) throws IOException {
        T result = null;
        try {
            result = client.execute(request, responseHandler);
        } catch (IOException ex) {
            request.abort();
            throw ex;
        }
        return result;
    }

    /**
     * Returns the raw response with its body unread, so the caller must consume or abort it; get
     * is the only caller here.
     */
    protected HttpResponse execute(HttpRequestBase request) throws IOException {
        HttpResponse response = null;
        try {
            response = client.execute(request, context);
        } catch (IOException ex) {
            request.abort();
            throw ex;
        }
        return response;
    }

    protected AbstractHttpClient createDefaultClient(ProxySelector proxySelector, int httpTimeOut) {
        // The registry field and this local are the same object after getSchemeRegistry returns.
        SchemeRegistry schemeRegistry = getSchemeRegistry();
        if (scheme == null) {
            scheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
        }
        // Registering a name already present replaces the old entry, so repeated calls keep one
        // http and one https scheme.
        schemeRegistry.register(scheme);
        if (schemes == null) {
            schemes = new Scheme("https", TrustAllSSLSocketFactory.getDefault(), 443);
        }
        schemeRegistry.register(schemes);
        //第一个参数是设置注册表
        ClientConnectionManager connectionManager = createDefaultConnectionManager(registry, httpTimeOut);
        // Called on every build, so the shared params object gets this call's timeout even when
        // the client and pool already exist.
        HttpParams params = createDefaultHttpParams(httpTimeOut);
        // If any earlier constructor stored a client, including one supplied by a caller, that
        // client is kept and returned here.
        if (client == null) {
            client = new DefaultHttpClient(connectionManager, params);
        }

        //设置路线计划
        HttpRoutePlanner routePlanner = createDefaultRoutePlanner(registry, proxySelector);

        // The route planner is set on whichever client is in the static field, including a
        // caller-supplied one.
        client.setRoutePlanner(routePlanner);
        return client;
    }

    public SchemeRegistry getSchemeRegistry() {
        // Created on the first call and shared afterwards by all instances.
        if (registry == null) {
            registry = new SchemeRegistry();
        }
        return registry;
    }

    protected HttpParams createDefaultHttpParams(int socketTimeout) {

        if (params == null) {
            params = new BasicHttpParams();
        }

        // Example: an argument of 60000 sets the pool wait, connect and read timeouts all to 60000
        // ms. The values go into the shared object, so clients already built with it see them too.
        ConnManagerParams.setTimeout(params, socketTimeout);
        HttpConnectionParams.setConnectionTimeout(params, socketTimeout);

        HttpConnectionParams.setSoTimeout(params, socketTimeout);
        // Up to 255 connections per route and 255 in total, so one host can use the whole pool.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(255));
        ConnManagerParams.setMaxTotalConnections(params, 255);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        String version = Version.getSpecification();
        // With no specification version available, the User-Agent becomes "Sardine/UNAVAILABLE".
        String release = (version == null) ? "UNAVAILABLE" : version;

        HttpProtocolParams.setUserAgent(params, "Sardine/" + release);
        // Disables the automatic Expect header; put adds it itself when expectContinue is true.
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Applies only to entities that name no charset; the PROPFIND bodies here specify UTF-8.
        HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
        // Disables Nagle's algorithm so small requests go out at once; the socket buffer is 8192
        // bytes.
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        return params;
    }

    protected SchemeRegistry createDefaultSchemeRegistry() {
        // Builds a separate registry with only http on port 80; it is not stored in the shared
        // registry field.
        SchemeRegistry registry = new SchemeRegistry();
        Scheme httpScheme = new Scheme(HttpHost.DEFAULT_SCHEME_NAME, createDefaultSocketFactory(), 80);
        registry.register(httpScheme);
        return registry;
    }

    protected PlainSocketFactory createDefaultSocketFactory() {
        return PlainSocketFactory.getSocketFactory();
    }

    protected SSLSocketFactory createDefaultSecureSocketFactory() {
        return SSLSocketFactory.getSocketFactory();
    }

    protected ClientConnectionManager createDefaultConnectionManager(SchemeRegistry registry, int timeOut) {

        // The pool gets the shared params object from createDefaultHttpParams, built with the
        // first caller's timeout.
        if (mManager == null) {
            mManager = new ThreadSafeClientConnManager(createDefaultHttpParams(timeOut), registry);
        }

        return mManager;
    }

    protected HttpRoutePlanner createDefaultRoutePlanner(SchemeRegistry registry, ProxySelector proxySelector) {
        // Only the first registry and proxySelector passed in are used; later arguments are
        // ignored once the planner exists.
        if (mProxySelector == null) {
            mProxySelector = new ProxySelectorRoutePlanner(registry, proxySelector);
        }
        return mProxySelector;
    }


    /**
     * Runs before each request. When no auth scheme has been chosen yet for the target host, it
     * looks up credentials for that host and port and, if found, installs Basic auth so the first
     * request already carries an Authorization header instead of waiting for a 401 challenge. With
     * no credentials registered it changes nothing and normal challenge handling applies.
     */
    HttpRequestInterceptor preemptiveAuth = new HttpRequestInterceptor() {
        public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {
            AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
            CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
            HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
            if (authState.getAuthScheme() == null) {
                AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
                Credentials credentials = credsProvider.getCredentials(authScope);
                if (credentials != null) {
                    authState.setAuthScheme(new BasicScheme());
                    authState.setCredentials(credentials);
                }
            }
        }
    };


    public void enablePreemptiveAuthentication(String hostname) {

    }

    public void disableCompression() {
    }



    public void disablePreemptiveAuthentication() {
    }

    public void enableCompression() {

    }



    @Override
    public Header[] UploadUSB(String url, String id, String path) throws IOException {
        // URI.create throws an unchecked IllegalArgumentException for a malformed url, so that
        // case does not arrive as an IOException.
        return  execute(new HttpUploadUSBConn(URI.create(url),id,path), new UploadUSBConnResponseHandler());
    }

    @Override
    public Header[] MoveFile(String url,String filename,String filepath) throws IOException {
        // Moving and copying share MoveFileConnResponseHandler; only the request class differs,
        // and both parse url with URI.create.
        return execute(new HttpSSKMove(URI.create(url),filename,filepath),new MoveFileConnResponseHandler());
    }
    public Header[] CopyFile(String url,String filename,String filepath) throws IOException {
        return execute(new HttpSSKCopy(URI.create(url),filename,filepath),new MoveFileConnResponseHandler());
    }

    @Override
    public Header[] FileRename(String url,String name,String path) throws IOException {
        // Also parses url with URI.create, so a malformed url fails with IllegalArgumentException
        // before anything is sent.
        return execute(new HttpRenameSSKConn(URI.create(url),name,path),new FileRenameConnResponseHandler());
    }

    @Override
    public Header[] getNewFirwareVersion(String url) throws IOException {
        // Single-request wrapper: HttpNewFirwareVersion goes through the handler-based execute and
        // the handler's Header array is returned unchanged; an IOException aborts the request and
        // propagates.
        return execute(new HttpNewFirwareVersion(url),new NewFirwareVersionResponseHandler());

    }

    @Override
    public Header[] firwareUpdate(String url) throws IOException {
        // Same wrapper pattern with its own handler; failures propagate rather than returning
        // null.
        return execute(new HttpfirwareUpdate(url),new firwareUpdateResponseHandler());
    }

    @Override
    public Header[] getWifiInformation(String url) throws IOException {
        // Same wrapper pattern; the result is whatever WifiResponseHandler builds from the reply.
        return execute(new HttpWifiInfo(url),new WifiResponseHandler());
    }

    @Override
    public Header[] getDevinformation(String url) throws IOException {
        // Same wrapper pattern with DevInfoResponseHandler.
        return execute(new HttpDevInfo(url),new DevInfoResponseHandler());
    }

    @Override
    public Header[] getUSBSize(String url) throws IOException {
        return execute(new HttpGetUSBSize(url),new GetUSBSizeHandler());
    }

    @Override
    public Header[] getUSBIfBe(String url) throws IOException {
        return execute(new HttpGeiUSBIsBe(url),new GetUSBIfBeHandler());
    }

    @Override
    public Header[] getIfEvent(String url) throws IOException {

        // Same wrapper pattern with IfEventInfoResponseHandler; no arguments beyond url reach the
        // request.
        return execute(new HttpIfEventInfo(url),new IfEventInfoResponseHandler());
    }

    @Override
    public Header[] setWifiInfoBreak(String url) throws IOException {
        // Same wrapper pattern with SetWifiBreakHandler.
        return execute(new HttpSetWifiBreakConn(url),new SetWifiBreakHandler());
    }

    @Override
    public Header[] getUplevestate(String url) throws IOException {
        // UplevestateResponseHandler also serves setPasswd, getPasswd, setSSIDName, setPrivacyKey,
        // getPrivacyInfo and setWanIp, so changing it changes all seven results.
        return execute(new HttpUpleve(url),new UplevestateResponseHandler());
    }

    @Override
    public Header[] restart(String url) throws IOException {
        // RestartResponseHandler is reused by the sync, progress, backup and sign-out-of-sync
        // requests further down.
        return execute(new HttpRebootreq(url),new RestartResponseHandler());
    }

    @Override
    public Header[] setPasswd(String url, String oldPasswd, String newPasswd) throws IOException {
        // Both passwords are handed to HttpPasswdSet; the reply goes through the shared
        // UplevestateResponseHandler.
        return execute(new HttpPasswdSet(url,oldPasswd,newPasswd),new UplevestateResponseHandler());
    }

    @Override
    public Header[] setPassLock(String url, String name) throws IOException {
        // Has its own SetPassLockHandler rather than the shared password handler.
        return execute(new HttpSetPasslock(url,name),new SetPassLockHandler());
    }

    @Override
    public Header[] getPasswd(String url, String oldPasswd) throws IOException {
        // Uses the shared UplevestateResponseHandler like setPasswd.
        return execute(new HttpPasswdGet(url,oldPasswd),new UplevestateResponseHandler());
    }

    @Override
    public Header[] setSSIDName(String url, String ssidName) throws IOException {
        // Uses the shared UplevestateResponseHandler.
        return execute(new HttpSSidSet(url,ssidName),new UplevestateResponseHandler());
    }

    @Override
    public Header[] setPrivacyKey(String url, String name) throws IOException {
        return execute(new HttpPrivacySetkey(url,name),new UplevestateResponseHandler());

    }

    @Override
    public Header[] getPrivacyInfo(String url) throws IOException {
        return execute(new HttpPrivacyPwdGet(url),new UplevestateResponseHandler());
    }

    @Override
    public Header[] setWanIp(String url, String name,String provider,String wlan_account) throws IOException {
        // All three extra values pass straight into HttpWanIpSet; the reply uses the shared
        // UplevestateResponseHandler.
        return execute(new HttpWanIpSet(url,name,provider,wlan_account),new UplevestateResponseHandler());
    }

    @Override
    public Header[] setRemotoSwitch(String url,String name) throws IOException {
        // Setting and reading the remote switch use different handler classes.
        return execute(new HttpSetRemoto(url,name),new SetRemotoSwitchHander());

    }

    @Override
    public Header[] getRemotoSwitch(String url) throws IOException {
        return execute(new HttpGetRemote(url),new GetRemoteResponseHandler());
    }

    @Override
    public Header[] setWifiInfo(String url, String name) throws IOException {

        // SetWifiResponseHandler also parses the reply of the login request below.
        return execute(new HttpWifiInfoSet(url,name),new SetWifiResponseHandler());
    }

    @Override
    public String ssidScan(String url) throws IOException {
        // Any exception from the request or XmlResponseHandler leaves as an IOException:
        // IOExceptions unchanged, anything else wrapped with the original as cause. The initial
        // value is replaced whenever execute returns.
        String result = "";
        try {
            result = execute(new HttpSsidScan(url),new XmlResponseHandler());
        }catch (Exception e){
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return result;
    }

    @Override
    public Header[] getAuth(String url, String name) throws IOException {
        // Shares SsidConnResponseHandler with ssidConn.
        return execute(new HttpAutheq(url,name),new SsidConnResponseHandler());
    }



    @Override
    public Header[] ssidConn(String url, String ssid, String switchCode) throws IOException {

        return execute(new HttpSsidConn(url,ssid,switchCode),new SsidConnResponseHandler());
    }


    @Override
    public Header[] setWifiInfo(String url, String name, String name2, String name3) throws IOException {

        // Four-argument overload: url is parsed with URI.create, and the three names are passed on
        // in order.
        return execute(new HttpWifiInfoConn(URI.create(url), name, name2, name3), new  setWifiInfoConnResponseHandler());

    }


    @Override
    public Header[] LoginBaidu(String url, String name, String pass) throws IOException {
        // The login request class comes from the model package rather than impl.methods; its reply
        // is parsed by SetWifiResponseHandler.
        return execute(new HttpLoginBaidu(url,name,pass),new SetWifiResponseHandler());
    }

    @Override
    public Header[] syncBaidu(String url) throws IOException {
        // Parsed by RestartResponseHandler, like restart and the next sync-related calls.
        return execute(new HttpsyncBaidu(url),new RestartResponseHandler());
    }

    @Override
    public Header[] setBaiduCloudMsg(String u, String c, String name) throws IOException {
        // One handler class serves this set request, the sign-out request and the get request
        // below.
        return execute( new HttpSetBaiduCloudMsg(u,c,name), new GetBaiduCloudMsgResponseHandler());
    }

    @Override
    public Header[] SingoutSyncBackUp(String u) throws IOException {
        // Same RestartResponseHandler as restart; no parameters beyond the url.
        return execute( new HttpSingoutSyncBackup(u), new RestartResponseHandler());
    }

    @Override
    public Header[] BaiduProgress(String u) throws IOException {
        return execute( new HttpBaiduProgress(u), new RestartResponseHandler());
    }

    @Override
    public Header[] BackupBaidu(String u) throws IOException {
        // Uses RestartResponseHandler like the progress request above.
        return execute( new HttpBackUpBaidu(u), new RestartResponseHandler());
    }

    @Override
    public Header[] SignOutBaidu(String u) throws IOException {
        return execute( new HttpSingOutBaiduCloud(u), new GetBaiduCloudMsgResponseHandler());
    }

    @Override
    public Header[] getBaiduCloudMsg(String u) throws IOException {
        return execute( new HttpGetBaiduCloudMsg(u), new GetBaiduCloudMsgResponseHandler());
    }

    @Override
    public Header[] wifiSetIp(String ip, String portNo, String userName, String passWd) throws IOException {

        // SambaSetHandler is shared by wifiSetIp, sambaSet and hotspotSet.
        return execute(new  WanIPSetInfo (ip, portNo, userName, passWd), new SambaSetHandler());
    }

    @Override
    public Header[] SearchWanIP(String url) throws IOException {
        // IOExceptions are printed and swallowed, returning null; the reply is parsed by
        // SearchSambaHandler, the same handler SearchSamba uses.
        SearchWanIpInfo searchWanIpInfo = new SearchWanIpInfo(url);
        Header[]  searchWanIpResponse = null;
        try {
            searchWanIpResponse = execute(searchWanIpInfo, new SearchSambaHandler());
        } catch (IOException e) {
            e.printStackTrace();

        }
        return searchWanIpResponse;
    }

    @Override
    public Header[] sambaSet(String url, String name) throws IOException {
        // Uses the shared SambaSetHandler.
        return execute(new SambaSetInfo(url, name), new SambaSetHandler());
    }

    @Override
    public Header[] SearchSamba(String url) throws IOException {
        // Same null-on-IOException behavior as SearchWanIP.
        SearchSambaInfo searchSambaInfo = new SearchSambaInfo(url);
        Header[]  searchSambaResponse = null;
        try {
            searchSambaResponse = execute(searchSambaInfo, new SearchSambaHandler());
        } catch (IOException e) {
            e.printStackTrace();

        }
        return searchSambaResponse;
    }

    @Override
    public Header[] hotspotSet(String url1, String url2) throws IOException {

        // Both url arguments go to HotspotSetInfo; the reply uses the shared SambaSetHandler.
        return execute( new HotspotSetInfo(url1,url2),  new SambaSetHandler());
    }

    @Override
    public Header[] ScanBox(String url) throws IOException {

        // Same wrapper pattern with ScanBoxIpHandler; failures propagate.
        return execute( new ScanBoxIp(url),  new ScanBoxIpHandler());
    }

    @Override
    public Header[] GetSSKInfo(String url) throws IOException {
        // Wraps any non-IOException in an IOException like ssidScan; GetSSKInfoHandler also parses
        // the replies of GetWANIP and getwChannel.
        HttpGetSSKInfo httpGetSSKInfo = new HttpGetSSKInfo(url);
        Header[]  getSSKInfo = null;
        try {
            getSSKInfo = execute(httpGetSSKInfo, new GetSSKInfoHandler());
        } catch (Exception e) {
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return getSSKInfo;
    }

    @Override
    public Header[] GetWANIP(String url) throws IOException {
        // Same handler and exception wrapping as GetSSKInfo, on an HttpGetWANIP request.
        HttpGetWANIP httpGetWANIP = new HttpGetWANIP(url);
        Header[]  getWANIP = null;
        try {
            getWANIP = execute(httpGetWANIP, new GetSSKInfoHandler());
        } catch (Exception e) {
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return getWANIP;
    }

    @Override
    public Header[] formatDisk(String url) throws IOException {
        // Same wrapper pattern with FormatDiskResponseHandler.
        return execute(new HttpFormatDisk(url),new FormatDiskResponseHandler());
    }

    @Override
    public Header[] setExit(String url) throws IOException {
        // Same wrapper pattern with ExitResponseHandler.
        return execute(new HttpExit(url),new ExitResponseHandler());
    }

    @Override
    public Header[] NotifyVideoReq(String url) throws IOException {
        // Same wrapper pattern with NotifyVideoResponseHandler.
        return execute(new NotifyVideoInfo(url ),new NotifyVideoResponseHandler());
    }

    @Override
    public Header[] downLoadReq(String url) throws IOException {

        // Same wrapper pattern with DownLoadResponseHandler.
        return execute(new DownLoadReqInfo(url),new DownLoadResponseHandler());
    }

    @Override
    public Header[] downLoadStopReq(String url, String name, String filePath) throws IOException {
        // Pause and continue take the same name and path and differ only in request and handler
        // class.
        return execute(new DownLoadPause(url,name,filePath),new DownloadPauseResponseHandler());
    }

    @Override
    public Header[] downLoadContinueReq(String url, String name, String filePath) throws IOException {
        return execute(new DownLoadContinue(url,name,filePath),new DownloadContinueResponseHandler());
    }

    @Override
    public Header[] downLoadDeleteReq(String url, String name) throws IOException {
        // Takes only a name, no path, unlike pause and continue.
        return execute(new DownLoadDelete(url,name),new DownloadeleteResponseHandler());
    }

    @Override
    public Header[] setwChannel(String url, String wChannel) throws IOException {
        // url is parsed with URI.create, so a malformed url throws IllegalArgumentException.
        return execute( new HttpSetWChannelConn(URI.create(url),wChannel), new SetWChanelResponseHandler());

    }

    @Override
    public Header[] getwChannel(String url) throws IOException {
        // Reuses GetSSKInfoHandler, but without the exception wrapping done in GetSSKInfo.
        return execute( new HttpGetWChannalInfo(url), new GetSSKInfoHandler());
    }

    public Header[] downLoadVideo(String url,String url_name,String url_link,String url_type) throws IOException {
        // The four values go to DownLoadVideo in order; the reply is parsed by
        // DownloadVideoExitResponseHandler.
        return execute( new DownLoadVideo(url,url_name,url_link,url_type), new DownloadVideoExitResponseHandler());
    }


}
