package com.elnenix.sskcloud.utils;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Filtering of box listings and file checksums.
 */
public class SortUtils {

    /**
     * The resources not waiting for deletion on the box. deleteList holds paths below the box's
     * WebDAV root ("/sda1/a.jpg"); a resource matches when its decoded href ends with one of them.
     */
    public static List<DavResource> sortDeleteList(List<String> deleteList, List<DavResource> resources, int deleteSize, int resourceSize) {
        List<DavResource> kept = new ArrayList<>();
        for (int i = 0; i < resourceSize; i++) {
            DavResource r = resources.get(i);
            String href = r.getHref().toString();
            try {
                href = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                // keep the raw href
            }
            if (href.endsWith("/")) href = href.substring(0, href.length() - 1);
            boolean deleted = false;
            for (int j = 0; j < deleteSize && !deleted; j++) {
                String d = deleteList.get(j);
                deleted = !d.isEmpty() && href.endsWith(d.endsWith("/") ? d.substring(0, d.length() - 1) : d);
            }
            if (!deleted) kept.add(r);
        }
        return kept;
    }

    /** Hex MD5 of a file's content, "" when it cannot be read. */
    public static String getFileMD5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
