/*
 * Loads two native libraries when the class is first used, then exposes two class-synchronized
 * entry points that hand file paths to native code: generate returns a ZffRffBean, and merge
 * returns a String. Each library is first looked up by its short name. If that fails, the loader
 * tries the full file name inside the app's lib directory, and may extract the file there first.
 * Outcomes of the extraction path are sent to IncrementalUpdateStats. ZffRffBean starts with
 * result -1, so any bean left unfilled reads as a failure.
 */
package com.lib.common.tool;

import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.stats.IncrementalUpdateStats;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.FileUtils;

import java.io.File;

/**
 * 增量更新算法
 */
public class PPIncrementalUpdate {

    public static final String NAME_PPAPKPATCHSO = "ppapkpatchso";
    public static final String FULL_NAME_PPAPKPATCHSO = "libppapkpatchso.so";

    public static final String NAME_INCREMENTALUPDATE = "IncrementalUpdate";
    public static final String FULL_NAME_INCREMENTALUPDATE = "libIncrementalUpdate.so";

    static {
        // The short-name lookup comes first. The catch block builds an absolute path in the app's
        // lib directory and retries from there.
        try {
            System.loadLibrary(NAME_PPAPKPATCHSO);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            String error = e.getMessage();
            String libPath = ApkInstaller.getLibDir(BaseApplication.getContext()) + File.separator + FULL_NAME_PPAPKPATCHSO;
            // If the file is already in the lib directory, one direct load is tried. A failure
            // there is only printed and never reported to IncrementalUpdateStats.
            if (FileUtils.fileExists(libPath)) {
                try{
                    System.load(libPath);
                } catch(UnsatisfiedLinkError e1) {
                    e1.printStackTrace();
                }
            }else {
                // The original failure is reported first. A second load is tried only if
                // extractLibrary returns true, and that attempt's success or failure is reported
                // separately.
                IncrementalUpdateStats.reportFailure(NAME_PPAPKPATCHSO, error);
                if(ApkInstaller.extractLibrary(BaseApplication.getContext(), FULL_NAME_PPAPKPATCHSO)) {
                    try {
                        System.load(libPath);
                        IncrementalUpdateStats.reportSuccessAgain(libPath);
                    } catch (UnsatisfiedLinkError e2) {
                        e2.printStackTrace();
                        IncrementalUpdateStats.reportFailureAgain(libPath, e2.getMessage());
                    }
                }
            }
        }

        // The second library goes through the same sequence whether or not the first one loaded.
        // If a library stays unloaded, the class still initializes, but calling a native method
        // linked to it throws UnsatisfiedLinkError.
        try {
            System.loadLibrary(NAME_INCREMENTALUPDATE);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            String error = e.getMessage();
            String libPath = ApkInstaller.getLibDir(BaseApplication.getContext()) + File.separator + FULL_NAME_INCREMENTALUPDATE;
            if (FileUtils.fileExists(libPath)) {
                try{
                    System.load(libPath);
                } catch(UnsatisfiedLinkError e1) {
                    e1.printStackTrace();
                }
            }else {
                IncrementalUpdateStats.reportFailure(NAME_INCREMENTALUPDATE, error);
                if(ApkInstaller.extractLibrary(BaseApplication.getContext(), FULL_NAME_INCREMENTALUPDATE)) {
                    try {
                        System.load(libPath);
                        IncrementalUpdateStats.reportSuccessAgain(libPath);
                    } catch (UnsatisfiedLinkError e2) {
                        e2.printStackTrace();
                        IncrementalUpdateStats.reportFailureAgain(libPath, e2.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 删除补丁文件（目录不删除）
     */
    public static void deletePatchFile(String apkPatch) {
        // A missing path and a directory are both left alone. The boolean returned by delete is
        // ignored, so a failed delete goes unnoticed.
        File file = new File(apkPatch);
        if (file.exists()) {
            if (!file.isDirectory()) {
                file.delete();
            }
        }
    }

    private static long getApkSize(String apkPath) {
        File file = new File(apkPath);
        // A missing file reports 0, so it cannot be told apart from an empty file.
        if (file.exists()) {
            return file.length();
        } else {
            return 0;
        }
    }

    /**
     * 生成文件特征值；参数以 | 开头/结尾或含 || 时直接返回失败结果（result = -1）
     */
    public static synchronized ZffRffBean generate(String apkOld, String apkNew, String apkPatch) {
        // Only apkNew is checked. For example, "a||b.apk" returns a fresh bean with result -1
        // without entering native code, while apkOld, apkPatch and a null apkNew pass straight
        // through.
        if (apkNew != null && (apkNew.startsWith("|") || apkNew.endsWith("|") || apkNew.contains("||"))) {
            return new ZffRffBean();
        }
        return getFileFeature(apkOld, apkNew, apkPatch);
    }

    /**
     * 合并apk补丁
     */
    public static synchronized String merge(String apkOld, String apkPatch, String apkNew) {
        // Both generate and merge are static synchronized, so they share the class lock and never
        // run at the same time.
        return mergeApkPatch(apkOld, apkPatch, apkNew);
    }

    private static native ZffRffBean getFileFeature(String apkOld, String apkNew, String apkPatch);

    private static native String mergeApkPatch(String apkOld, String apkPatch, String apkNew);

    /**
     * The fields are package-private and have no setters, so code outside the package can only
     * read them through the getters.
     */
    public static class MergeResult {
        int err;
        int suberr;
        String msg;

        public String getMsg() {
            return msg;
        }

        public int getSuberr() {
            return suberr;
        }

        public int getErr() {
            return err;
        }

        @Override
        public String toString() {
            return "MergeResult{" +
                    "err=" + err +
                    ", suberr=" + suberr +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    /**
     * 文件特征提取结果，result 为 0 表示成功
     */
    public static class ZffRffBean {
        public String zff;
        public String rff;
        public int result;

        /**
         * The -1 default is what makes the early return in generate read as a failure: isSuccess
         * is true only once result becomes exactly 0.
         */
        public ZffRffBean() {
            result = -1;
        }

        public boolean isSuccess() {
            return result == 0;
        }

    }

}
