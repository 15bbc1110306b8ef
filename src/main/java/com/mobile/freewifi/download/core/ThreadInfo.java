package com.mobile.freewifi.download.core;

/**
 * One segment of a download: the bytes start..end (inclusive; end -1 when the size is unknown) of
 * the task's file, of which progress bytes are written.
 */
public class ThreadInfo {

    private String taskId;
    private int id;
    private int start;
    private int end;
    private int progress;

    public ThreadInfo(String taskId, int id, int start, int end, int progress) {
        this.taskId = taskId;
        this.id = id;
        this.start = start;
        this.end = end;
        this.progress = progress;
    }

    public String getTaskId() { return taskId; }
    public int getId() { return id; }
    public int getSegId() { return id; }
    public int getStart() { return start; }
    public int getEnd() { return end; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }

    public boolean isFinished() {
        return end >= 0 && start + progress > end;
    }

    @Override
    public String toString() {
        return "[" + id + ":" + start + "-" + end + ":" + progress + "]";
    }
}
