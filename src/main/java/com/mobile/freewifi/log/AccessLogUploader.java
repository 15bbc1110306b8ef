/*
 * Batches queued log strings into encrypted files and uploads those files one at a time. A
 * background thread wakes every 10 seconds and, once SecureCryptoManager is initialized, moves up
 * to 50 queued strings into a JSON array. It encrypts the array and writes it to a file named
 * after the current time in the private stat_log2 directory. Each tick then calls
 * uploadPendingLogs, which decrypts one stored file on a pool thread and sends it. The uploading
 * flag keeps one request in flight, and a success deletes the file and chains the next upload.
 */
package com.mobile.freewifi.log;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.appmanager.SecureCryptoManager;
import com.mobile.freewifi.net.BaseRequestWrapper;
import com.mobile.freewifi.request.UploadAccessLogsRequest;
import com.mobile.freewifi.util.DeviceUtil;
import com.mobile.freewifi.util.FileUtils;
import com.mobile.freewifi.util.Logger;
import com.mobile.freewifi.util.ThreadPools;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class AccessLogUploader implements BaseRequestWrapper.ResponseListener {


    /**
     * Read by the writer thread, which polls at most 50 entries from it per tick.
     */
    private LinkedBlockingQueue<String> pendingLogs = new LinkedBlockingQueue<String>();
    private File logDir = null;
    private Context context = null;

    /**
     * True from sending a request until a matching response callback runs. It is volatile because
     * it is set on a pool thread and read on the writer thread and in the response callbacks.
     */
    private volatile boolean uploading = false;

    // 子线程，周期性地写日志文件并触发上传
    private LogWriterThread writerThread;

    public AccessLogUploader() {
        context = WifiApplication.getAppContext();
        logDir = context.getDir("stat_log2", Context.MODE_PRIVATE);

        writerThread = new LogWriterThread();
        // The thread starts in the constructor and loops forever, so each instance adds one
        // permanent thread.
        writerThread.start();
    }

    private final class LogWriterThread extends Thread {
        public void run() {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            while (true) {
                try {
                    // An interrupt only shortens the wait; the loop never exits.
                    TimeUnit.SECONDS.sleep(10);
                } catch (InterruptedException ex) { //ignore
                }

                // 只有在动态秘钥获取成功时候，才上传日志
                if (SecureCryptoManager.getInstance().isInitialized()) {
                    int size = pendingLogs.size();
                    // With nothing queued, files left from earlier ticks are still retried.
                    if (size <= 0) {
                        uploadPendingLogs();
                        continue;
                    }

                    // Caps each file at 50 entries, so with 120 queued, three ticks write 50, 50
                    // and 20.
                    int writeTotal = (size > 50) ? 50 : size;
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < writeTotal; i++) {
                        String str = pendingLogs.poll();
                        if (str != null) {
                            jsonArray.put(str);
                        }
                    }

                    // 动态加密
                    long currentTime = System.currentTimeMillis();
                    String plainText = jsonArray.toString();
                    String encrypText = SecureCryptoManager.getInstance().dynamicEncrypt(plainText);
                    // When encryption returns empty text, no file is written, and the polled
                    // entries have already left the queue.
                    if (!TextUtils.isEmpty(encrypText)) {

                        // 创建日志文件到本地
                        File lofFile = new File(logDir.getPath(), String.valueOf(currentTime));
                        FileUtils.writeFile(lofFile.getPath(), encrypText, false);
                        Logger.logError("logger", "create log file:" + lofFile.getPath());

                    } else {
                        Logger.logError("logger", "日志动态加密失败");
                    }

                    uploadPendingLogs();
                }
            }
        }
    }

    private void uploadPendingLogs() {

        // 是否仍在上传或当前是否有网络
        if (uploading || !DeviceUtil.isNetworkAvailable(context)) {
            return;
        }

        ThreadPools.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                // 获取log目录
                if (null == logDir) {

                    return;
                }

                // 获取目录下的文件
                String[] files = logDir.list();
                if (null == files) {
                    return;
                }

                File file = null;
                // File order follows File.list, which is unspecified, and the loop stops after the
                // first file it sends.
                for (int index = 0, len = files.length; index < len; index++) {
                    file = new File(logDir.getPath(), files[index]);

                    //清理空文件
                    if (file.length() == 0) {
                        file.delete();
                        continue;
                    }

                    // 读取文件中的动态加密内容
                    byte[] textData = FileUtils.readFile(file.getPath());
                    String plainText = "";
                    if (textData != null) {
                        String cipherText = new String(textData);
                        // 进行解密
                        plainText = SecureCryptoManager.getInstance().dynamicDecrypt(cipherText);
                        // A file that cannot be decrypted is deleted, so later passes do not retry
                        // it, and the loop moves on to the next file.
                        if (plainText == null) {
                            File tmpFile = new File(logDir.getPath(), files[index]);
                            tmpFile.delete();
                            Logger.logError("logger", "日志动态解密失败, delete log file:" + tmpFile.getPath());
                            continue;

                        } else {
                            // 构送post请求的参数内容,并记录日志文件名
                            String postContent = UploadAccessLogsRequest.buildContentUploadLog(WifiApplication.getAppContext(), plainText);
                            UploadAccessLogsRequest request = UploadAccessLogsRequest.createRequest(context, postContent, AccessLogUploader.this);
                            // The path travels with the request so that onResponseSuccess can
                            // delete exactly this file.
                            request.setLogFilePath(file.getPath());
                            try {
                                JSONArray jsonArray = new JSONArray(plainText);
                                // If the plain text is not a JSON array, the count stays unset but
                                // the upload still goes ahead.
                                request.setLogNums(jsonArray.length());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            uploading = true;
                            // 发送请求
                            request.sendRequest();

                            Logger.logError("logger", "发送上传日志请求log file:" + file.getPath());

                            break;
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onResponseSuccess(Object result, Object tag, boolean fromCache) {
        // Ignores responses that have no result or whose tag is not an upload request, leaving
        // uploading unchanged.
        if (result == null || !(tag instanceof UploadAccessLogsRequest)) {
            return;
        }
        int resultCode = (Integer) result;
        UploadAccessLogsRequest request = (UploadAccessLogsRequest) tag;
        // Cleared before the code check, so with code 1001 the file is kept and the next writer
        // tick resends it.
        uploading = false;

        // 返回码不为 1001 时删除文件并继续上传
        if (resultCode != 1001) {
            // 删除本地文件
            String logFilePath = request.getLogFilePath();
            FileUtils.deleteFile(logFilePath);
            Logger.logError("logger", "删除日志文件,返回码:" + resultCode + " delete log file:" + logFilePath);

            // 继续上传
            uploadPendingLogs();
        }
    }

    @Override
    public void onResponseFailure(Exception e, Object reqParams) {

        // A failure keeps the file for a later tick.
        if (reqParams instanceof UploadAccessLogsRequest) {
            uploading = false;

        }
    }
}
