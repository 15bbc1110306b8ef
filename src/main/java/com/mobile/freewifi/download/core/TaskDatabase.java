/*
 * Gives the downloader a singleton store for tasks and their segments, built on BaseDao. A task is
 * inserted once with a JSON snapshot, and after that the update methods rewrite only single
 * columns. When a task is loaded, readRow lays those columns back over the snapshot. Segments live
 * in a second table keyed by task id and segment number, and can be loaded grouped by task or for
 * one task. Writes report success as 0 and failure as -1, so callers can combine results with
 * bitwise OR.
 */
package com.mobile.freewifi.download.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.database.BaseDao;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download tasks and their segments in two tables of the common database. A task row keeps
 * the whole task as JSON plus the columns that change while it downloads. Every write returns 0
 * on success and -1 on failure.
 */
public class TaskDatabase extends BaseDao<DownloadTaskInfo> {

    private static final String TASKS = "download_task";
    private static final String THREADS = "download_thread";
    /**
     * Set lazily by getInstance under the class lock and never reset.
     */
    private static TaskDatabase instance;
    /**
     * One Gson instance serves both the data column written by insertTask and the parsing in
     * readRow.
     */
    private final Gson gson = new Gson();

    public TaskDatabase(Context context) {
        super(context);
    }

    /**
     * Synchronized so only one instance is ever built. The createTable call on first use can
     * repeat without harm because every statement uses IF NOT EXISTS.
     */
    public static synchronized TaskDatabase getInstance() {
        if (instance == null) {
            instance = new TaskDatabase(BaseApplication.getContext());
            // also for a database made before these tables were listed
            instance.createTable(instance.getDatabase());
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Task rows are keyed by the id text column. The integer columns mirror fields that change
        // during a download, so they can be updated without rewriting the JSON in data.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TASKS + " (id TEXT PRIMARY KEY, state INTEGER, error_code INTEGER,"
                + " thread_count INTEGER, file_size INTEGER, bp_support INTEGER, downloaded_size INTEGER,"
                + " extra TEXT, string1 TEXT, string2 TEXT, data TEXT)");
        // The composite key (task_id, thread_id) allows one row per segment. This is what lets
        // insertThreads use CONFLICT_REPLACE to overwrite a segment instead of duplicating it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + THREADS + " (task_id TEXT, thread_id INTEGER, start INTEGER,"
                + " end_pos INTEGER, progress INTEGER, PRIMARY KEY (task_id, thread_id))");
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading only creates tables that are missing; existing rows and columns are kept as
        // they are.
        createTable(db);
    }

    @Override
    protected DownloadTaskInfo readRow(Cursor c) {
        // Gson gives null for a null data column; the row then yields null and none of the column
        // values are applied.
        DownloadTaskInfo task = gson.fromJson(c.getString(c.getColumnIndex("data")), DownloadTaskInfo.class);
        if (task != null) {
            // The columns are newer than the JSON snapshot, since the update methods change only
            // them, so they override what the snapshot held. For example, a task inserted with
            // state 0 and later updated to 4 comes back with state 4.
            task.setDownloadKey(c.getString(c.getColumnIndex("id")));
            task.setState(c.getInt(c.getColumnIndex("state")));
            task.setErrorCode(c.getInt(c.getColumnIndex("error_code")));
            task.setThreadCount(c.getInt(c.getColumnIndex("thread_count")));
            task.setFileSize(c.getInt(c.getColumnIndex("file_size")));
            task.setBpSupport(c.getInt(c.getColumnIndex("bp_support")) != 0);
            task.setDownloadedSize(c.getInt(c.getColumnIndex("downloaded_size")));
            task.setExtra(c.getString(c.getColumnIndex("extra")));
        }
        return task;
    }

    private ThreadInfo readThread(Cursor c) {
        // Reads by position, so it depends on both segment queries selecting task_id, thread_id,
        // start, end_pos, progress in that order.
        return new ThreadInfo(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4));
    }

    public ArrayMap<String, DownloadTaskInfo> loadAllTasks() {
        ArrayMap<String, DownloadTaskInfo> map = new ArrayMap<>();
        // The cursor is closed in finally even if reading a row throws.
        Cursor c = getDatabase().query(TASKS, null, null, null, null, null, null);
        try {
            for (DownloadTaskInfo task : readAll(c)) {
                // Keys come from getUniqueId of the parsed task, so a later row with the same key
                // replaces an earlier one in the map.
                map.put(task.getUniqueId(), task);
            }
        } finally {
            c.close();
        }
        return map;
    }

    public DownloadTaskInfo loadTask(String id) {
        Cursor c = getDatabase().query(TASKS, null, "id=?", new String[]{id}, null, null, null);
        try {
            List<DownloadTaskInfo> list = readAll(c);
            // The id is the primary key, so at most one row matches; no matching row gives null.
            return list.isEmpty() ? null : list.get(0);
        } finally {
            c.close();
        }
    }

    public ArrayMap<String, CopyOnWriteArrayList<ThreadInfo>> loadAllThreads() {
        ArrayMap<String, CopyOnWriteArrayList<ThreadInfo>> map = new ArrayMap<>();
        // Sorting by task and then by segment number keeps each list in segment order.
        Cursor c = getDatabase().rawQuery("SELECT task_id, thread_id, start, end_pos, progress FROM " + THREADS
                + " ORDER BY task_id, thread_id", null);
        try {
            while (c.moveToNext()) {
                ThreadInfo info = readThread(c);
                // The first row of a task creates its list; later rows append to it.
                if (!map.containsKey(info.getTaskId())) {
                    map.put(info.getTaskId(), new CopyOnWriteArrayList<ThreadInfo>());
                }
                map.get(info.getTaskId()).add(info);
            }
        } finally {
            c.close();
        }
        return map;
    }

    public CopyOnWriteArrayList<ThreadInfo> loadThreads(String taskId) {
        CopyOnWriteArrayList<ThreadInfo> list = new CopyOnWriteArrayList<>();
        // Returns an empty list, not null, when the task has no segments.
        Cursor c = getDatabase().rawQuery("SELECT task_id, thread_id, start, end_pos, progress FROM " + THREADS
                + " WHERE task_id=? ORDER BY thread_id", new String[]{taskId});
        try {
            while (c.moveToNext()) {
                list.add(readThread(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public int insertTask(DownloadTaskInfo task) {
        ContentValues values = new ContentValues();
        values.put("id", task.getUniqueId());
        values.put("state", task.getState());
        values.put("error_code", task.getErrorCode());
        values.put("thread_count", task.getThreadCount());
        values.put("file_size", task.getFileSize());
        values.put("bp_support", task.isBpSupport() ? 1 : 0);
        values.put("downloaded_size", task.getDownloadedSize());
        values.put("extra", task.getExtra());
        values.put("data", gson.toJson(task));
        // insert returns -1 when the row cannot be written, for example on a duplicate id, and
        // that becomes the -1 result. string1 and string2 stay null until updateTaskStrings.
        return getDatabase().insert(TASKS, null, values) != -1 ? 0 : -1;
    }

    private int updateTask(String id, ContentValues values) {
        // Zero updated rows, as for an id with no task row, also returns -1.
        return getDatabase().update(TASKS, values, "id=?", new String[]{id}) > 0 ? 0 : -1;
    }

    public int deleteTask(String id) {
        // Deleting an id with no row returns -1. The task's segment rows are not touched here;
        // deleteThreadsByTaskId removes them.
        return getDatabase().delete(TASKS, "id=?", new String[]{id}) > 0 ? 0 : -1;
    }

    public int updateTaskState(String id, int state, int errorCode, int threadCount) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("error_code", errorCode);
        values.put("thread_count", threadCount);
        return updateTask(id, values);
    }

    public int updateTaskProgress(String id, int progress) {
        ContentValues values = new ContentValues();
        values.put("downloaded_size", progress);
        return updateTask(id, values);
    }

    public int updateFileSizeAndBpSupport(String id, int fileSize, boolean bpSupport, int threadCount) {
        ContentValues values = new ContentValues();
        values.put("file_size", fileSize);
        values.put("bp_support", bpSupport ? 1 : 0);
        values.put("thread_count", threadCount);
        return updateTask(id, values);
    }

    public int updateTaskExtra(String id, String extra) {
        ContentValues values = new ContentValues();
        values.put("extra", extra);
        return updateTask(id, values);
    }

    public int updateTaskStrings(String id, String string1, String string2) {
        ContentValues values = new ContentValues();
        values.put("string1", string1);
        values.put("string2", string2);
        return updateTask(id, values);
    }

    public int insertThreads(CopyOnWriteArrayList<ThreadInfo> threads) {
        SQLiteDatabase db = getDatabase();
        // All segment rows are written in one transaction, so a task never keeps only part of a
        // new layout.
        db.beginTransaction();
        try {
            for (ThreadInfo info : threads) {
                ContentValues values = new ContentValues();
                values.put("task_id", info.getTaskId());
                values.put("thread_id", info.getId());
                values.put("start", info.getStart());
                values.put("end_pos", info.getEnd());
                values.put("progress", info.getProgress());
                // REPLACE swaps an existing row with the same task and segment number for the new
                // values.
                if (db.insertWithOnConflict(THREADS, null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    // Returning before setTransactionSuccessful makes endTransaction in finally
                    // roll back the rows already inserted by this call.
                    return -1;
                }
            }
            db.setTransactionSuccessful();
            return 0;
        } finally {
            db.endTransaction();
        }
    }

    public int deleteThread(ThreadInfo info) {
        return getDatabase().delete(THREADS, "task_id=? AND thread_id=?",
                new String[]{info.getTaskId(), String.valueOf(info.getId())}) > 0 ? 0 : -1;
    }

    public int deleteThreads(List<ThreadInfo> threads) {
        int result = 0;
        for (ThreadInfo info : threads) {
            // OR keeps -1 once any delete fails: 0 | -1 is -1, while 0 | 0 stays 0.
            result |= deleteThread(info);
        }
        return result;
    }

    /** 0 also when the task had no segments. */
    public int deleteThreadsByTaskId(String taskId) {
        getDatabase().delete(THREADS, "task_id=?", new String[]{taskId});
        return 0;
    }

    public int updateThreadProgress(String taskId, int threadId, int progress) {
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        // Returns -1 when no row exists for that task and segment number, for example after the
        // segments were deleted.
        return getDatabase().update(THREADS, values, "task_id=? AND thread_id=?",
                new String[]{taskId, String.valueOf(threadId)}) > 0 ? 0 : -1;
    }
}
