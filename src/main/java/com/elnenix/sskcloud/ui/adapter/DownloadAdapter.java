/*
 * Each row is built from the adapter's copy of the list last passed to setData. The row's button
 * acts on its DownloadInfo through the DownloadManager given at construction, then redraws.
 * Whether a task is paused is read from isStopFlag when the row is bound, and both the label and
 * the click handler use that captured value.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.download.DownloadInfo;
import com.elnenix.sskcloud.download.DownloadManager;
import com.elnenix.sskcloud.download.DownloadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the unfinished downloads: name, progress, size and state, with a button that pauses a
 * running or waiting task and puts a paused or failed one back in the queue. The fragment
 * refreshes the rows through setData on every download event.
 */
public class DownloadAdapter extends BaseAdapter {

    private final Context mContext;
    private final DownloadManager downloadManager;
    private List<DownloadInfo> list = new ArrayList<DownloadInfo>();

    public DownloadAdapter(Context context, DownloadManager downloadManager) {
        mContext = context;
        this.downloadManager = downloadManager;
    }

    public void setData(List<DownloadInfo> list) {
        // A null list becomes an empty one; the copy keeps later changes to the caller's list from
        // reaching the rows before the next setData.
        this.list = list == null ? new ArrayList<DownloadInfo>() : new ArrayList<DownloadInfo>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_download, parent, false);
        }
        final DownloadInfo info = list.get(position);
        // Captured at bind time, so a click acts on this value even if the task's flag has changed
        // since.
        final boolean paused = info.isStopFlag();
        ((TextView) convertView.findViewById(R.id.tv_download_name)).setText(info.getLabel());
        ((ProgressBar) convertView.findViewById(R.id.pb_download)).setProgress(info.getProgress());
        ((TextView) convertView.findViewById(R.id.tv_download_size)).setText(info.getProgress() + "%  "
                + Formatter.formatFileSize(mContext, info.getFileLength()));
        String state;
        // Order decides the label: an ERROR state wins over pause, pause wins over running, and a
        // task neither stopped nor started counts as waiting. A failed task with its stop flag set
        // therefore still shows as failed.
        if (info.getState() == DownloadState.ERROR) {
            state = "下载失败";
        } else if (paused) {
            state = "已暂停";
        } else if (info.isStartFlag()) {
            state = "下载中";
        } else {
            state = "等待中";
        }
        ((TextView) convertView.findViewById(R.id.tv_download_state)).setText(state);
        TextView action = (TextView) convertView.findViewById(R.id.tv_download_action);
        action.setText(paused ? "继续" : "暂停");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paused) {
                    // Resuming re-queues only this one task, then asks the manager to start a new
                    // task.
                    downloadManager.resumeAllDownload(Collections.singletonList(info));
                    downloadManager.startNewTask();
                } else {
                    downloadManager.stopDownload(info);
                }
                // Redraws from the adapter's current copy, which the next setData replaces.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
