/*
 * Runs picture downloads one after another. getInstance lazily creates one shared manager with
 * double-checked locking on the volatile field, and the constructor builds the static
 * single-thread pool and task map only if they are still null. addTask wraps a resource and
 * context in a DownPicRunnable, submits it and records the returned Future against it in the map.
 */
package com.elnenix.sskcloud.download;

import android.content.Context;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Desc:封装好的图片加载管理类，采用单例模式，内部维护线程池，外部只负责调用。
 * 只支持同时下载一张图片。
 */
public final class DownPicManager {

    private static volatile DownPicManager instance;//单例引用
    private static ExecutorService executorService;//线程池
    private static ConcurrentMap<Future, DownPicRunnable> taskMap;
    /**
     * With one worker thread, tasks run in the order addTask submitted them, and later ones wait
     * in the pool's queue.
     */
    private static final int MAX_DOWNLOAD_THREAD = 1;

    public DownPicManager() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(MAX_DOWNLOAD_THREAD);
        }

        if (taskMap == null) {
            taskMap = new ConcurrentHashMap<>();
        }
    }

    public static DownPicManager getInstance() {
        if (instance == null) {
            synchronized (DownPicManager.class) {
                if (instance == null) {
                    instance = new DownPicManager();
                }
            }
        }

        return instance;
    }

    public void addTask(DavResource orginName, Context context) {
        DownPicRunnable downPicRunnable = new DownPicRunnable(orginName,context);
        Future future = executorService.submit(downPicRunnable);
        // A ConcurrentHashMap lets callers on different threads add entries without extra locking.
        taskMap.put(future, downPicRunnable);
    }
}
