package com.elnenix.sskcloud.sardie.de.aflx.sardine;

import android.content.Context;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Prop;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Response;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.util.SardineUtil;
import com.elnenix.sskcloud.utils.FileUtils;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

/**
 * 文件（夹）实体类：WebDAV 的一个 response，加上列表界面的状态
 */
public class DavResource implements Serializable {
    public static final String HTTPD_UNIX_DIRECTORY_CONTENT_TYPE = "httpd/unix-directory";
    private static final String SEPARATOR = "/";
    private static final String WEBDAV = "/webdav";

    private URI href;
    private Date creation;
    private String contentType;
    private Long contentLength;
    private String time; // 照片按日期分组时的日期
    private String urlPath;
    private boolean isThumbnails = false; //是否有缩略图
    private String ThumbnailsPath; //缩略图路径
    private String localThumbnailsPath; //本地缩略图路径
    private boolean is_Check; //是否被选中
    private boolean select;
    private boolean itemShow;

    /**
     * One response of a PROPFIND multistatus. A folder is told by its content type or, when the
     * server sends none, by a collection resourcetype. A missing creation date falls back to the
     * last-modified date, a missing or unreadable length to 0.
     */
    public DavResource(Response response) throws URISyntaxException {
        Prop prop = response.getPropstat().getProp();
        this.href = rebase(response.getHref());
        this.creation = SardineUtil.parseDate(prop.getCreationdate());
        if (this.creation == null) {
            this.creation = SardineUtil.parseDate(prop.getGetlastmodified());
        }
        this.contentType = prop.getGetcontenttype();
        if (this.contentType == null && prop.getResourcetype() != null
                && prop.getResourcetype().getCollection() != null) {
            this.contentType = HTTPD_UNIX_DIRECTORY_CONTENT_TYPE;
        }
        try {
            this.contentLength = Long.valueOf(prop.getGetcontentlength().trim());
        } catch (Exception e) {
            this.contentLength = 0L;
        }
    }

    /**
     * The dates are parsed with {@link SardineUtil#parseDate}; the modified date is not kept,
     * nothing reads it.
     */
    public DavResource(String href, String creation, String modified, String contentType, Long contentLength)
            throws URISyntaxException {
        this(href, SardineUtil.parseDate(creation), SardineUtil.parseDate(modified), contentType, contentLength);
    }

    public DavResource(String href, Date creation, Date modified, String contentType, Long contentLength)
            throws URISyntaxException {
        this.href = rebase(href);
        this.creation = creation;
        this.contentType = contentType;
        this.contentLength = contentLength;
    }

    /**
     * A date header row of the photo list: it has a date and a content type, no length or
     * creation date (the url given is empty).
     */
    public DavResource(String time, String contentType, String url) throws URISyntaxException {
        this.time = time;
        this.contentType = contentType;
        this.href = new URI(url);
    }

    /**
     * 返回绝对路径，/webdav 之前的部分替换为 RequestConstant.SuccessUrl: a relative
     * "/webdav/sda1/a.jpg" and an absolute URL of any host both point at the current box. An href
     * without "/webdav", or any href while SuccessUrl is still empty, is kept as it is.
     */
    private static URI rebase(String href) throws URISyntaxException {
        int index = href.indexOf(WEBDAV);
        if (index >= 0 && !RequestConstant.SuccessUrl.isEmpty()) {
            href = RequestConstant.SuccessUrl + href.substring(index + WEBDAV.length());
        }
        return new URI(href);
    }

    public URI getHref() {
        return href;
    }

    public void setHref(URI href) {
        this.href = href;
    }

    public Date getCreation() {
        return creation;
    }

    public Long getContentLength() {
        return contentLength;
    }

    /**
     * 是否目录
     */
    public boolean isDirectory() {
        return HTTPD_UNIX_DIRECTORY_CONTENT_TYPE.equals(contentType);
    }

    /**
     * 返回文件路径（已解码），例如 /webdav/sda1/a.jpg
     */
    public String getPath() {
        return this.href.getPath();
    }

    /**
     * 获取文件（夹）名称：路径的最后一段，"/a/b/" 得到 "b"
     */
    public String getName() {
        String path = getPath();
        if (path.endsWith(SEPARATOR)) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 界面上显示的名称（列表排序用）：与列表一样由 FileUtils.setTitle 得出
     */
    public String getChineseName(Context context, boolean isPath) {
        return FileUtils.setTitle(context, getName(), isPath);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** The URL the file actions use; until one is set (listings of newer boxes set none), the href. */
    public String getUrlPath() {
        return urlPath != null ? urlPath : String.valueOf(href);
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public void setThumbnails(boolean thumbnails) {
        isThumbnails = thumbnails;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        ThumbnailsPath = thumbnailsPath;
    }

    /**
     * Returns the four-letter string "null" rather than null when no path is set, as
     * DavResourceType does.
     */
    public String GetThumbnailsPath() {
        return ThumbnailsPath == null ? "null" : ThumbnailsPath;
    }

    public String getLocalThumbnailsPath() {
        return localThumbnailsPath;
    }

    public void setLocalThumbnailsPath(String localThumbnailsPath) {
        this.localThumbnailsPath = localThumbnailsPath;
    }

    public boolean getIs_Check() {
        return is_Check;
    }

    public void setIs_Check(boolean is_Check) {
        this.is_Check = is_Check;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isItemShow() {
        return itemShow;
    }

    public void setItemShow(boolean itemShow) {
        this.itemShow = itemShow;
    }
}
