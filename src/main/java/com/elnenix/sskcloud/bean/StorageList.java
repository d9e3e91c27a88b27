/*
 * Lists the root paths of the device's storage volumes. On API 19 and later, it asks the given
 * activity for its per-volume app files directories and climbs each one above any path containing
 * Android. Below API 19, it returns only the primary external storage path. The constructor also
 * looks up StorageManager's getVolumePaths method by reflection, but getVolumePaths works from its
 * own argument, not from mActivity or that method.
 */
package com.elnenix.sskcloud.bean;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.elvishew.xlog.XLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

public class StorageList {
    private Activity mActivity;
    private StorageManager mStorageManager;
    private Method mMethodGetPaths;

    public StorageList(Activity activity) {
        mActivity = activity;
        if (mActivity != null) {
            mStorageManager = (StorageManager)mActivity.getSystemService(Activity.STORAGE_SERVICE);
            try {
                // If the lookup fails, the stack trace is printed and mMethodGetPaths stays null;
                // with a null activity, neither field is set.
                mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }


    }

    public String[] getVolumePaths(Activity activity) {
        String[] _sdCardPaths = null;//最后拼接的多外存所有路径
        if (Build.VERSION.SDK_INT >= 19) {

            //得到的数组,大部分只有模拟外存和内置外存,而且多外存和外置外存的得到的路径不是数组,数组中含有的是Android/data路径....需要操作成真正的路径才行
            File[] files = activity.getExternalFilesDirs(null);

            // One output entry per returned directory, in the same order; a null entry (a volume
            // that is not available) is left out.
            _sdCardPaths = new String[files.length];
            int count = 0;

            for (int j = 0; j < files.length; j++) {
                File sdDir = files[j];
                if (sdDir == null) {
                    continue;
                }
                //如果获取到的路径包含Android,需要将路径向上到非Android路径,可以在循环中包含,不然重复操作,得到一个路径就不能进行下一个路径的获取
                while (sdDir.getPath().contains("Android")) {
                    // Climbs one directory per pass; for example,
                    // /storage/emulated/0/Android/data/pkg/files goes up four levels to
                    // /storage/emulated/0, the first path without Android in it.
                    sdDir = sdDir.getParentFile();
                    XLog.tag("sdDir").i("得到的全部外存："+sdDir.getPath());

                }
                _sdCardPaths[count++] = sdDir.getPath();
            }
            // Cuts off the unused tail left by skipped null entries, so the array length equals
            // the number of volumes that were available.
            _sdCardPaths = Arrays.copyOf(_sdCardPaths, count);
        } else {
            _sdCardPaths = new String[]{Environment.getExternalStorageDirectory().getPath()};
        }
        return _sdCardPaths;
    }

}
