package com.elnenix.sskcloud.sardie.de.aflx.sardine;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.io.ConsumingInputStream;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.util.QName;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 此接口中的方法允许以简单的方式访问 WebDAV 服务器。这些方法的设计简便使用。无需为最普通的需求进行详细的异常处理，
 * 甚至不需要 HTTP 响应代码。其目的是简化与 WebDAV 服务器的标准交互，而不是增加复杂性。
 */
public interface Sardine {

    /**
     * 提供用户名和密码以授权访问 URL。如果未经身份验证的访问已成功，则可以使用空值。如果不需要身份验证，则可以提供空值。
     *
     * @param username
     * @param password
     */
    void setCredentials(String username, String password);

    /**
     * 指定 BASIC 身份验证所需的内容
     *
     * @param username
     * @param password
     * @param host
     * @param realm
     */
    void setCredentials(String username, String password, String host, String realm);

    /**
     * 将创建网络与库之间完成的任何操作的确定，并且必须后续使用 isAborted 方法检查，
     * 以检查操作是否已终止或是否继续通过网络向服务器发送命令。在转移大量数据时此方法特别有用，例如通过 put 或 get 数据以流式方式传输。
     */
    void abort();

    /**
     * 使用是否已中止上一个控制 HTTP 网络请求的组合。
     *
     * @return
     */
    boolean isAborted();

    /**
     * 使预先身份验证成为可能，预先发送发送基本访问身份验证标头，而无需首先收到 401。这可以节约一些网络往返，
     * 但仅适用于知道服务器上本地资源不需要身份验证（即使他们的父集合）的呼叫者。
     * 对于 GET、PUT、POST、DELETE、MKCOL、COPY、MOVE 等请求，可以正常预先进行身份验证。
     * 对于 PROPFIND 等请求，它们是否会受益于预先进行身份验证是不确定的，因为方法和请求正文是不同的，具体取决于 depth 标头。使用序列
     * <p>
     * Sardine sardine = new SardineImpl();
     * sardine.setCredentials("test","test");
     * sardine.enablePreemptiveAuthentication("host");
     * sardine.getResources("host");
     * //此后这将启用预先身份验证
     * sardine.disablePreemptiveAuthentication(); 第一个请求发送两个请求，其中第二个请求是第一个请求，带有
     * 身份验证标头
     *
     * @param hostToBePreemptivelyAuthenticated
     */
    void enablePreemptiveAuthentication(String hostToBePreemptivelyAuthenticated);

    /**
     * 恢复具有 401 未授权问题的正常身份验证
     */
    void disablePreemptiveAuthentication();

    /**
     * 启用 GZip 压缩。启用此操作时，就会向服务器发送 Accept-Encoding gzip, deflate标头。默认情况下未启用压缩。
     * 必须启用，因为某些 WebDAV 扩展（如 SVN）要求 HTTP 正文（用于不同的请求的[depth header]）是使用 gzip 压缩的，
     * 因此此属性是必要的。
     */
    void enableCompression();

    /**
     * 禁用 GZip 压缩
     */
    void disableCompression();

    /**
     * Lock
     * 在服务器上的此资源上创建无主锁存。
     *
     * @param url 资源的绝对 URL
     * @return 锁可以放置在此 Lock 上
     * @throws IOException
     */
    String lock(String url) throws IOException;

    /**
     * unlock
     *
     * @param url   要解锁的资源的绝对 URL
     * @param token Lock 的 lock-token，假定为操作 status
     * @throws IOException
     */
    void unlock(String url, String token) throws IOException;

    /**
     * 创建目录
     *
     * @param url 要创建的文件夹的绝对 URL
     * @throws IOException
     */
    void createDirectory(String url) throws IOException;

    /**
     * 递归创建目录
     *
     * @param rootUrl       根路径
     * @param pathToCreate  要创建目录的相对路径
     * @throws IOException
     */
    void createDirPath(String rootUrl, String pathToCreate) throws IOException;

    /**
     * 删除
     *
     * @param url 要删除的资源的绝对行 URL
     * @throws IOException
     */
    void delete(String url) throws IOException;

    /**
     * Move
     *
     * @param sourceUrl      源 URL
     * @param destinationUrl 目标 URL
     * @throws IOException
     */
    void move(String sourceUrl, String destinationUrl) throws IOException;

    /**
     * Copy
     *
     * @param sourceUrl      源 URL
     * @param destinationUrl 目标 URL
     * @throws IOException
     */
    void copy(String sourceUrl, String destinationUrl) throws IOException;

    /**
     * 资源是否存在
     *
     * @param url 资源的绝对 URL
     * @return
     * @throws IOException
     */
    boolean exists(String url) throws IOException;

    /**
     * 需要将实体按原样添加和传输，因此除了要传输 URL 和一般情况下，没有额外的标头或参数。
     * 不显式指定的任何情况下，也不保留任何前传输的头。这意味着[Content-Type]是一种二进制流，对于[Content-Length]，目前不写入标头。
     * 虽然这些值在第三方或安全应用程序（如浏览器）中搜索时可能有益处，但它们在 DAV:应用程序中的区别不大，
     * 因为它们都应该了解消息的哪个部分。
     *
     * @param url  绝对 URL，指定资源的地址
     * @param data 将在远程服务器上的文件中保存的数据
     * @throws IOException
     */
    void put(String url, InputStream data, UploadProgress uploadProgress) throws IOException;

    /**
     * Same upload as the three-argument put, but the caller chooses the Content-Type instead of
     * leaving the binary default described above. uploadProgress receives the progress count
     * through UploadProgress.getProgress.
     */
    void put(String url, InputStream data, String contentType, UploadProgress uploadProgress) throws IOException;

    /**
     * An InputStream cannot report its own size, so contentLength gives the body length up front.
     * expectContinue decides whether to wait for the server's 100 Continue before sending the
     * body. This is the most explicit stream overload, and the shorter ones only leave these
     * choices open.
     */
    void put(String url, InputStream data, String contentType, boolean expectContinue, long contentLength, UploadProgress uploadProgress) throws IOException;

    /**
     * headers maps header names to values, the same way as in get(url, headers). Whatever
     * Content-Type the caller wants must be placed in this map, because there is no separate
     * contentType argument.
     */
    void put(String url, InputStream dataStream, Map<String, String> headers, UploadProgress uploadProgress) throws IOException;

    /**
     * With a byte array the body length is known before sending, unlike the stream overloads. The
     * whole payload is held in memory, so this suits small files.
     */
    void put(String url, byte[] data, UploadProgress uploadProgress) throws IOException;

    /**
     * Byte-array form with an explicit Content-Type, matching the stream overload that takes
     * contentType.
     */
    void put(String url, byte[] data, String contentType, UploadProgress uploadProgress) throws IOException;

    /**
     * 从服务器获取资源，返回将数据提供给调用程序的流。调用方负责控制流。如果不读取数据，数据将在下次请求时发送到服务器，这将花费额外的流量，
     * 尤其是对于无限流服务器。通常应该读取或冲洗流，直到它返回-1，或使用其他适当的方法消耗数据。
     *
     * @param url 获取资源的绝对 URL
     * @return
     * @throws IOException
     */
    ConsumingInputStream get(String url) throws IOException;

    /**
     * 从服务器获取资源，返回将数据提供给调用程序的流，用户负责控制流
     * 在 HTTP 请求中使用消耗数据的选项
     * 选项：
     * 1. 显示使用输出流
     * 2. 使用此文件中介绍的方法
     * 已经附带消耗流的方法
     * 第一个用于读取输入流上 n 的许多字节的方法。所有这些方法都有一个输出流，在数据传输后关闭
     *
     * @param url     获取资源的绝对 URL，为了获得更好（更少的流量）性能，强烈建议使用不为空的 null 创建 Sardine 实例，并在进行此调用前先调用 setCredentials。
     * @param headers 字符串标头名称和值的映射
     * @return 200 OK
     * @throws IOException
     */
    ConsumingInputStream get(String url, Map<String, String> headers) throws IOException;

    /**
     * 获取指定资源的资源属性。
     *
     * @param url 资源的 URL。不在此参数中转义
     * @return
     * @throws IOException
     */
    @Deprecated
    List<DavResource> getResources(GetResourceListen listener, String url) throws IOException, URISyntaxException;

    /**
     * 设置自定义属性
     *
     * @param url
     * @param setProps    要设置的属性
     * @param removeProps 要删除的属性
     * @throws IOException
     */
    @Deprecated
    void setCustomProps(String url, Map<String, String> setProps, List<String> removeProps) throws IOException;

    /**
     * 修改资源属性
     *
     * @param url
     * @param setProps 要设置的属性
     * @return
     * @throws IOException
     */
    List<DavResource> patch(String url, Map<QName, String> setProps) throws IOException;

    /**
     * 修改资源属性
     *
     * @param url
     * @param setProps    要设置的属性
     * @param removeProps 要删除的属性
     * @return
     * @throws IOException
     */
    List<DavResource> patch(String url, Map<QName, String> setProps, List<QName> removeProps) throws IOException;

    /**
     * 列出文件夹内容
     * 指定[Depth:1]
     *
     * @param url
     * @return
     * @throws IOException
     */
    List<DavResource> listFile(GetResourceListen listener, String url) throws IOException, URISyntaxException;

    /**
     * 列出文件夹内容
     *
     * @param url
     * @param depth [0 , 为仅当前] [1 , 列出文件以及文件夹内容还有下一自录的文件夹]
     * @return
     * @throws IOException
     */
    List<DavResource> listFile(GetResourceListen listener, String url, int depth) throws IOException, URISyntaxException;

    /**
     * 第一次扫码 文件夹，timeout时间延长
     *
     * @param listener
     * @param rootPath
     * @param path
     * @return
     * @throws IOException
     * @throws URISyntaxException
     */
    List<DavResource> listFirstPageFile(GetResourceListen listener, String rootPath, String path) throws IOException, URISyntaxException;

    /**
     * 下载文件
     *
     * @param listener
     * @param url
     * @param path
     * @return
     * @throws IOException
     * @throws URISyntaxException
     */
    List<DavResource> downloadFile(GetResourceListen listener, String url, String path) throws IOException, URISyntaxException;

    /**
     * 列出图片文件
     * Depth 0
     *
     * @param url
     * @return
     * @throws IOException
     */
    List<DavResource> listPhoto(GetResourceListen listener, String url) throws IOException, URISyntaxException;

    /**
     * List 音乐文件
     *
     * @param url
     * @return
     */
    List<DavResource> listMusic(GetResourceListen listener, String url) throws IOException, URISyntaxException;

    /**
     * List 视频文件
     *
     * @param url
     * @return
     */
    List<DavResource> listVideo(GetResourceListen listener, String url) throws IOException, URISyntaxException;

    /**
     * List 文档文件
     *
     * @param url
     * @return
     */
    List<DavResource> listDoc(GetResourceListen listener, String url) throws IOException, URISyntaxException;


    /**
     * 上传文件夹 php://
     *
     * @param uploadUrl 本地客户端转换为 php:// 协议上传文件
     * @param resPath   远程文件存放路径
     * @param path      路径
     * @throws IOException
     */
    Header[] UploadUSB(String uploadUrl, String resPath, String path) throws IOException;

    /**
     * 复制文件下载到USB设备
     *
     * @param url
     * @param resPath 源文件存放路径
     * @param path   复制文件存放路径
     * @return
     * @throws IOException
     */
    Header[] CopyFile(String url, String resPath, String path) throws IOException;

    /**
     * 移动文件
     *
     * @param url
     * @param resPath 源文件存放路径
     * @param path    移动后文件存放路径
     * @return
     * @throws IOException
     */
    Header[] MoveFile(String url, String resPath, String path) throws IOException;

    /**
     * 更改文件或文件夹名详
     *
     * @param url
     * @param oldPath
     * @param newPath
     * @return
     * @throws IOException
     */
    Header[] FileRename(String url, String oldPath, String newPath) throws IOException;

    /**
     * 备份重启 添加任务
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] BackupBaidu(String url) throws IOException;

    /**
     * 百度云 备份（添加任务）
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] syncBaidu(String url) throws IOException;

    /**
     * 百度云备份/同步进度
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] BaiduProgress(String url) throws IOException;

    /**
     * 登录百度云
     *
     * @param url
     * @param user
     * @param passwd
     * @return
     * @throws IOException
     */
    Header[] LoginBaidu(String url, String user, String passwd) throws IOException;

    /**
     * 退出百度云
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] SignOutBaidu(String url) throws IOException;

    /**
     * 备份详情
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] SingoutSyncBackUp(String url) throws IOException;

    /**
     * AP次数参数详情
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] NotifyVideoReq(String url) throws IOException;

    /**
     * 下载视频
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] downLoadVideo(String url, String code, String params, String taskId) throws IOException;

    /**
     * 获取 随身wifi的帐号
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getAuth(String url, String dev) throws IOException;

    /**
     * 获取  随身wifi的密码
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getPasswd(String url, String dev) throws IOException;

    /**
     * 设置  随身wifi的密码
     *
     * @param url
     * @param old_pass
     * @param new_pass
     * @return
     * @throws IOException
     */
    Header[] setPasswd(String url, String old_pass, String new_pass) throws IOException;

    /**
     * 设置隐私密钥
     *
     * @param url
     * @param key
     * @return
     * @throws IOException
     */
    Header[] setPrivacyKey(String url, String key) throws IOException;


    /**
     * 搜索SAMBA信息
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] SearchSamba(String url) throws IOException;

    /**
     * 更变 samba上云状态
     *
     * @param url
     * @param status 1打开  0 关闭
     * @return
     * @throws IOException
     */
    Header[] sambaSet(String url, String status) throws IOException;

    /**
     * 设置无线信息
     *
     * @param url
     * @param create
     * @return
     * @throws IOException
     */
    Header[] setWifiInfo(String url, String create) throws IOException;


    /**
     * 设置无线信息 多个参数
     *
     * @param url
     * @param ssid
     * @param pass
     * @param enc
     * @return
     * @throws IOException
     */
    Header[] setWifiInfo(String url, String ssid, String pass, String enc) throws IOException;

    /**
     * 设置打断 接口行为
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] setWifiInfoBreak(String url) throws IOException;

    /**
     * ssid 扫描
     *
     * @param url
     * @return
     * @throws IOException
     */
    String ssidScan(String url) throws IOException;

    /**
     * ssid 连接
     *
     * @param url
     * @param ssid
     * @param pwd   无密码  ""
     * @return
     * @throws IOException
     */
    Header[] ssidConn(String url, String ssid, String pwd) throws IOException;

    /**
     * 返回WAN 口的IP
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] GetWANIP(String url) throws IOException;

    /**
     * 更改WAN 口的IP
     *
     * @param url
     * @param ip
     * @param port
     * @param tok
     * @return
     * @throws IOException
     */
    Header[] setWanIp(String url, String ip, String port, String tok) throws IOException;

    /**
     * 设置移动硬盘文件夹路径 usb到sd卡
     *
     * @param listener
     * @param url
     * @return
     * @throws IOException
     */
    String USBToSSK(GetResourceListen listener, String url)
            throws IOException, URISyntaxException;

    /**
     * 设置移动硬盘文件夹路径 sd 卡到 usb
     *
     * @param listener
     * @param url
     * @return
     * @throws IOException
     */
    String SSKToUSB(GetResourceListen listener, String url)
            throws IOException, URISyntaxException;

    /**
     * 删除文件夹
     *
     * @param listener
     * @param url
     * @return
     * @throws IOException
     */
    String DeleteList(GetResourceListen listener, String url)
            throws IOException, URISyntaxException;

    /**
     * 下载文件请求接口
     *
     * @param url 123：104:133:0.188
     *            123 下载id 104 MD5码  133端口   0.188 先前ip+0.188 在鉴定时重置
     */
    Header[] downLoadReq(String url) throws IOException;

    /**
     * 下载  删除
     *
     * @param url
     * @param channelid 下载id
     * @return
     * @throws IOException
     */
    Header[] downLoadDeleteReq(String url, String channelid) throws IOException;

    /**
     * 下载  继续传输
     *
     * @param url
     * @param channelid 下载id
     * @param taskId    下载任务  ID
     * @return
     * @throws IOException
     */
    Header[] downLoadContinueReq(String url, String channelid, String taskId) throws IOException;

    /**
     * 下载  停止传输
     *
     * @param url
     * @param channelid 下载id
     * @param taskId    下载任务  ID
     * @return
     * @throws IOException
     */
    Header[] downLoadStopReq(String url, String channelid, String taskId) throws IOException;

    /**
     * 获取AP 类型
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getWifiInformation(String url) throws IOException;

    /**
     * 设置AP  模式
     *
     * @param url
     * @param type
     * @return
     * @throws IOException
     */
    Header[] setRemotoSwitch(String url, String type) throws IOException;

    /**
     * 获取AP 模式
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getRemotoSwitch(String url) throws IOException;

    /**
     * ssid 名字设置
     *
     * @param url
     * @param ssidName  名字
     * @return
     * @throws IOException
     */
    Header[] setSSIDName(String url, String ssidName) throws IOException;

    /**
     * 设置无线频道
     * @param url
     * @param chanelId
     * @return
     * @throws IOException
     */
    Header[] setwChannel(String url, String chanelId) throws IOException;

    /**
     * 获取无线频道
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getwChannel(String url) throws IOException;

    /**
     * 扫描box
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] ScanBox(String url) throws IOException;

    /**
     * 获取apkloader 更新固件版本
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] firwareUpdate(String url) throws IOException;

    /**
     * 获取AP侧升级状态
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getUplevestate(String url) throws IOException;

    /**
     * 获取AP测的AP 信息
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getNewFirwareVersion(String url) throws IOException;

    /**
     * 更变 随身wifi wan口ip+子网掩码+网关
     *
     * @param url
     * @param ip
     * @param mask
     * @param gate
     * @return
     * @throws IOException
     */
    Header[] wifiSetIp(String url, String ip, String mask, String gate) throws IOException;

    /**
     * 设置hotspot  打开/关闭
     *
     * @param url
     * @param hotspot 0打开1关闭
     * @return
     * @throws IOException
     */
    Header[] hotspotSet(String url, String hotspot) throws IOException;

    /**
     * 格式化 磁盘
     *
     * @param url
     * @return
     * @throws IOException
     */
    Header[] formatDisk(String url) throws IOException;

    /**
     * 扫描 文件
     *
     * @param url
     * @return
     * @throws IOException
     */
    List<DavResource> SearchFile(GetResourceListen listener, final String url, String code, String taskId) throws IOException, URISyntaxException;

    /**
     * 搜索WAN口ip
     *
     * @param url
     * @return
     */
    Header[] SearchWanIP(String url) throws IOException;

    /**
     * restart  随身wifi
     * @param url
     * @return
     * @throws IOException
     */
    Header[] restart(String url) throws IOException;

    /**
     * 随身wifi 关机
     * @param url
     * @return
     * @throws IOException
     */
    Header[] setExit(String url) throws IOException;

    /**
     * 获取USB空间
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getUSBSize(String url) throws IOException;

    /**
     * 获取扫码功能开关状态  1开启     0   关闭
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getIfEvent(String url) throws IOException;

    /**
     * 获取百度云帐号
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getBaiduCloudMsg(String url) throws IOException;

    /**
     * 设置百度云帐号
     * @param url
     * @param username
     * @param password
     * @return
     * @throws IOException
     */
    Header[] setBaiduCloudMsg(String url, String username, String password) throws IOException;

    /**
     * USB设备是否已经添加
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getUSBIfBe(String url) throws IOException;

    /**
     * 隐私密码,锁定密码
              1.设置密码锁定密码,
              3.设置不锁定
     * @param url
     * @param password
     * @return
     * @throws IOException
     */
    Header[] setPassLock(String url, String password) throws IOException;

    /**
     * 获取设备信息 ，usb机身编号    设备MAC   设备版本  设备版本号
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getDevinformation(String url) throws IOException;

    /**
     * 获取隐私空间信息 ：隐私空间是否有密码    隐私空间是否存在
     * @param url
     * @return
     * @throws IOException
     */
    Header[] getPrivacyInfo(String url) throws IOException;


    /**
     * Unlike listPhoto, which returns parsed DavResource entries, this returns only the raw
     * response headers. Any result must be read out of those headers by the caller.
     */
    Header[] FilePhoto(String url) throws IOException;

    /**
     * Headers-only counterpart of listMusic. The caller extracts the result from the returned
     * headers.
     */
    Header[] FileMusic(String url) throws IOException;

    /**
     * Headers-only counterpart of listVideo. The caller extracts the result from the returned
     * headers.
     */
    Header[] FileVideo(String url) throws IOException;

    /**
     * Headers-only counterpart of listDoc. The caller extracts the result from the returned
     * headers.
     */
    Header[] FileDoc(String url) throws IOException;

    /**
     * Like the other Header[] methods, returns the response headers only and no parsed body.
     */
    Header[] GetSSKInfo(String url) throws IOException;
}
