/*
 * Holds one WebDAV resource: its href, kept as a URI, plus creation, content type, length, etag,
 * folder time, thumbnail and selection state. Instances come from a parsed ResponseType or from a
 * raw URL string, and setters can change most fields later. The getters put defaults in place of
 * null, such as "" for type and creation or "0" for length. getHref, getName, getChineseName and
 * getPath all work from the stored URI. isDirectory depends only on the content type.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.ResponseType;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.util.QName;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取资源，创建资源时候的实体类
 */
public class DavResourceType {
    public static final String HTTPD_UNIX_DIRECTORY_CONTENT_TYPE = "httpd/unix-directory";
    private static final String SEPARATOR = "/";
    /**
     * Section number stored for callers, through getSection and setSection.
     */
    private int section; //分段
    private URI href;
    private String creation;
    private String contentType;
    private String contentLength;
    private String etag;
    private String time; // 创建文件夹时间
    private Map<QName, String> customProps;
    private boolean isThumbnails = false; //是否有缩略图
    //缩略图路径
    private String ThumbnailsPath;
    private boolean is_Check; //是否被选中

    /**
     * A malformed href is thrown as URISyntaxException; any other exception is caught and
     * printed, not thrown. Fields
     * assigned after the failing step stay null, so etag and customProps are only set if every
     * earlier line succeeded.
     */
    public DavResourceType(ResponseType response) throws URISyntaxException {
        href = new URI(response.getHref());
        try {
            creation = response.getCreationdate();
            contentType = response.getGetcontenttype();
            contentLength = response.getGetcontentlength();

            etag = "";
            customProps = new HashMap<QName, String>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here the folder time comes from the second argument. If url does not parse, the error is
     * only printed and href is left unset.
     */
    public DavResourceType(String url, String parentSpells) {
        try {
            this.href = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        this.time = parentSpells;
    }

    /**
     * Unlike the two-string constructor, a malformed url throws here. The contentType given
     * decides the result of isDirectory.
     */
    public DavResourceType(String time, String contentType, String url) throws URISyntaxException {
        this.href = new URI(url);
        this.time = time;
        this.contentType = contentType;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public void setThumbnails(boolean thumbnails) {
        isThumbnails = thumbnails;
    }

    public boolean GetIsThumbnails() {
        return this.isThumbnails;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        ThumbnailsPath = thumbnailsPath;
    }

    public String GetThumbnailsPath() {
        // Returns the four-letter string "null" when no path was set, never a Java null.
        return ThumbnailsPath == null ? "null" : ThumbnailsPath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setHref(String href) {
        try {
            this.href = new URI(href);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public String getContentType() {
        return contentType == null ? "" : contentType;
    }

    public String getCreation() {
        return creation == null ? "" : creation;
    }

    public String getContentLength() {
        // The missing length reads as "0", so numeric parsing of the result does not fail on a
        // null.
        return contentLength == null ? "0" : contentLength;
    }

    public String getEtag() {
        // Not defaulted: this is "" only after the ResponseType constructor ran fully, and
        // otherwise null.
        return etag;
    }

    /**
     * 是否目录
     *
     * @return
     */
    public boolean isDirectory() {
        // Exact, case-sensitive comparison; a null contentType gives false.
        return HTTPD_UNIX_DIRECTORY_CONTENT_TYPE.equals(contentType);
    }

    /**
     * 返回绝对路径，/webdav 之前的部分替换为 RequestConstant.SuccessUrl
     *
     * @return
     */
    public String getHref() {
        // Concatenation turns a null href into the text "null" instead of throwing.
        String href = "" + this.href;
        if (href.contains("/webdav")) {
            String[] hrefs = href.split("/webdav", -1);
            href = RequestConstant.SuccessUrl + hrefs[1];
        }
        return href;
    }

    /**
     * 获取文件夹名称
     *
     * @return
     */
    public String getName() {
        // URI.getPath returns the path with percent escapes already decoded.
        String path = this.href.getPath();
        try {
            // Remove ending slash, if any.
            if (path.endsWith(SEPARATOR)) {
                // Drops one trailing slash so a folder such as "/webdav/docs/" yields "docs". A
                // bare "/" yields "".
                path = path.substring(0, path.length() - 1);
            }
            // Now get everything after the last slash.
            return path.substring(path.lastIndexOf('/') + 1);
        } catch (StringIndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * 按 utf-8 编码解码名称
     *
     * @return
     */
    public String getChineseName() {
        String path = getName();
        try {
            // Percent escapes are decoded as UTF-8, and '+' is kept as is, so "a%20b+c"
            // reads "a b+c".
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 返回文件路径
     * @return
     */
    public String getPath() {
        return this.href.getPath();
    }

    @Override
    public String toString() {
        // Prints as the URI path, not the full href.
        return getPath();
    }

    public boolean getIs_Check() {
        return is_Check;
    }

    public void setIs_Check(boolean is_Check) {
        this.is_Check = is_Check;
    }


}
