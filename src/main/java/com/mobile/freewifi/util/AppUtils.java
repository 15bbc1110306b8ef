package com.mobile.freewifi.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Only one wrapper level is unwrapped; a ContextThemeWrapper around another wrapper reports
     * false.
     */
    public static boolean isActivityAlive(Context context) {
        boolean isAlive = false;
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            isAlive = true;
        } else if (context instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                isAlive = !((Activity) baseContext).isFinishing();
            }
        }
        return isAlive;
    }

    public static boolean isFragmentAlive(android.support.v4.app.Fragment fragment) {
        return fragment != null && fragment.getActivity() != null && !fragment.isDetached() && !fragment.isRemoving();

    }

    public static String getProcessName(Context context) {
        // cmdline is NUL-separated with no newline, so readLine returns the whole content and trim
        // strips the trailing NULs.
        File cmdlineFile = new File("/proc/self/cmdline");
        if (cmdlineFile != null && cmdlineFile.exists() && !cmdlineFile.isDirectory()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdlineFile)));
                String processName = reader.readLine();
                if(!TextUtils.isEmpty(processName)){
                    processName = processName.trim();
                    return processName;
                }            
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if (reader != null){
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Fallback when cmdline is missing or empty: match this pid in the running-process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android L and above
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
                if (list != null) {
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.pid == android.os.Process.myPid()) {
                            return info.processName.trim();
                        }
                    }
                }

            }
        }
        // Last resort is the application's default process name, which may differ from this
        // process.
        return context.getApplicationInfo().processName;
    }

    public static boolean isUrl(String url) {
        boolean isUrl = false;
        if (!TextUtils.isEmpty(url)) {
            // Only the start is checked, so "www" or "https" prefixes match, and so does
            // "wwwhatever".
            Pattern p = Pattern.compile("^(http|https|www|ftp|file)");
            Matcher m = p.matcher(url);
            isUrl = m.find();
        }
        return isUrl;
    }

    public static List<String> splitToList(String value) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(value)) {
            // String.split drops trailing empty parts: "a,,b," gives [a, "", b].
            String[] array = value.split(",");
            if (array != null && array.length > 0) {
                list.addAll(Arrays.asList(array));
            }
        }
        return list;
    }

    /**
     * Inverse of splitToList: [a, b] becomes "a,b"; a null or empty list gives "".
     */
    public static String joinToString(List<String> list) {
        StringBuilder resultBuilder = new StringBuilder("");
        if (ListUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                resultBuilder.append(list.get(i));
                if (i < list.size() - 1) {
                    resultBuilder.append(",");
                }
            }
        }
        return resultBuilder.toString();
    }
}
