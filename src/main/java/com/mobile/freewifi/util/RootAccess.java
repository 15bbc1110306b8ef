package com.mobile.freewifi.util;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class RootAccess {

    /** Result of the root check; stays false once a check has failed. */
    private static boolean rootAvailable = true;
    
    /**
     * Returns the destination path once su has run the cp and exit commands and exited with
     * success; null when it failed, for example when the root request was denied.
     */
    public static String copyFileAsRoot(String filepath,String destDir,
                String dstFileName)throws IOException, InterruptedException{
        String filePath = null;
        // The su process is started before the arguments are checked, so empty arguments still
        // spawn it and then return null.
        Process process = Runtime.getRuntime().exec("su");
        if(process != null 
                && !TextUtils.isEmpty(filepath) 
                && !TextUtils.isEmpty(destDir)
                && !TextUtils.isEmpty(dstFileName)
                && new File(filepath) != null){
            
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // Both paths are quoted so spaces or shell characters in names reach cp as single
            // arguments.
            os.writeBytes("cp "+shellQuote(filepath)+" " + shellQuote(destDir+File.separator+dstFileName)+"\n");
            os.writeBytes("exit\n");
            os.flush();
            if (process.waitFor() == 0) {
                filePath = destDir+File.separator+dstFileName;
            }
        }    
        return filePath;
    }

    /** Wraps a value in single quotes so the shell treats it as one literal argument. */
    private static String shellQuote(String value) {
        // Each embedded quote closes the quoting, adds an escaped quote and reopens it: it's
        // becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Checks for root access on a background thread and reports the result to the callback.
     * @param callback may be null, then no result is reported
     */
    public static void checkRootAccess(final RootCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process process = null;
                DataOutputStream os = null;

                try {
                    Logger.logError("roottest", "try it");
                    process = Runtime.getRuntime().exec("su");
                    os = new DataOutputStream(process.getOutputStream());
                    // Short pause after starting su, before the commands are written.
                    Thread.sleep(100);
                    os.writeBytes("touch /data/roottest.txt" + "\n");
                    os.writeBytes("exit\n");
                    os.flush();
                    // Blocks this background thread until su exits; a failure exit (the request
                    // denied) or an exception here or earlier marks root as unavailable.
                    if (process.waitFor() != 0) {
                        rootAvailable = false;
                    }

                } catch (Exception e) {                  
                    rootAvailable = false;
                    e.printStackTrace();
                } finally {
                    // The callback is invoked from the background thread, not the caller's thread.
                    if (callback != null) {
                        if (rootAvailable) {
                            rootAvailable = true;
                            callback.onRooted();
                        } else {
                            callback.onNotRooted();
                        }
                    }
                    // Cleanup runs after the callback, so the process may still be alive while the
                    // callback runs.
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (process != null) {
                            process.destroy();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public interface RootCallback {
        public void onRooted();

        public void onNotRooted();
    }

}
