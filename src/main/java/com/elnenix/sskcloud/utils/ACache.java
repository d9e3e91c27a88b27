/*
 * get() makes sure the ACache folder exists under the app's cache directory and returns a new
 * instance over that folder on each call. Every key maps to one file, which holds a single
 * serialized ArrayList. The public put and get pairs wrap the private write and read methods. The
 * synchronized lock belongs to each instance, not to the folder.
 */
package com.elnenix.sskcloud.utils;

import android.content.Context;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists kept on disk by key, in the app's cache folder, so they survive a restart.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        if (!dir.exists()) dir.mkdirs();
        return new ACache(dir);
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal, for example "-12345", so two keys with
        // the same hash share one file.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, List<?> list) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            try {
                // The list is copied into an ArrayList so that the object written is always one
                // serializable type. Each element must also be Serializable, or writeObject
                // throws.
                out.writeObject(new ArrayList<>(list));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // If any write fails, the partial file is deleted so that a later read returns null
            // instead of broken data.
            file(key).delete();
        }
    }

    private synchronized Object read(String key) {
        File f = file(key);
        // A missing file and any read or deserialization error both come back as null, meaning
        // nothing is cached.
        if (!f.exists()) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void put(String key, List<DavResource> list) {
        write(key, list);
    }

    @SuppressWarnings("unchecked")
    public List<DavResource> getDavResourcesLit(String key) {
        // The cast is not checked against the elements, so a key has to be read back with the
        // getter that matches the put that wrote it.
        return (List<DavResource>) read(key);
    }

    public void putPath(String key, List<File> list) {
        write(key, list);
    }

    @SuppressWarnings("unchecked")
    public List<File> getPathList(String key) {
        return (List<File>) read(key);
    }

    public void remove(String key) {
        file(key).delete();
    }
}
