package com.elnenix.sskcloud.bean.eventbus;

/**
 * State of the automatic backup: type 0 started, 1 running (size is the percentage of the current
 * file, taskAll the files left, filepath the file being sent), 2 all done, 3 cancelled, 4 failed,
 * 5 nothing new, 6 stopped, 7 switched off.
 */
public class AutUploadTask {
    private int type;
    private int size;
    private int taskAll;
    private int finishTask;
    private String filepath;

    public AutUploadTask(int type) {
        this.type = type;
    }

    /** The last two tell which kinds (photos, videos) the backup had switched on. */
    public AutUploadTask(int type, boolean openPhoto, boolean openVideo) {
        this.type = type;
    }

    public AutUploadTask(int type, int size, int taskAll, String filepath) {
        this.type = type;
        this.size = size;
        this.taskAll = taskAll;
        this.filepath = filepath;
    }

    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public int getTaskAll() {
        return taskAll;
    }

    public int getFinishTask() {
        return finishTask;
    }

    public String getFilepath() {
        return filepath;
    }
}
