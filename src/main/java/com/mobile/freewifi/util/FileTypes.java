package com.mobile.freewifi.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores helpful information about file types (video, audio, image etc.)
 */
public abstract class FileTypes {
    /**
     * Maps extensions to types
     */
    public static final HashMap<String, Integer> extensionTypes
            = new HashMap<String, Integer>() {{
        // Keys are lowercase and lookups are case-sensitive, so "MP4" is not found.
        put("apk", 0);

        put("3gp", 5);
        put("avi", 5);
        put("m4u", 5);
        put("m4v", 5);
        put("mp2", 5);
        put("mp4", 5);
        put("mpe", 5);
        put("mpeg", 5);
        put("mpg", 5);
        put("mpg4", 5);
        put("rmvb", 5);

        put("mpga", 4);
        put("mp3", 4);
        put("wav", 4);
        put("wma", 4);
        put("wmv", 5);

        put("bmp", 2);
        put("gif", 2);
        put("jpeg", 2);
        put("jpg", 2);
        put("png", 2);
    }};

    static final Pattern queryPattern =  Pattern.compile("\\S*[?]\\S*");
    private static String getFileExtension(String url) {
        Matcher matcher = queryPattern.matcher(url);
        String tempStr =url;
        String[] s = tempStr.split("/");
        tempStr = s [s.length-1];

        if (matcher.find()){
            tempStr = tempStr.split("\\?")[0];
        }

        String sArr [] = null;
        // Without a dot the result is null; with several, only the last part counts, so "a.tar.gz"
        // gives "gz".
        if (tempStr.contains(".")) {
            sArr = tempStr.split("\\.");
            tempStr = sArr[sArr.length-1];
        }else{
            tempStr = null;
        }
        return tempStr;
    }

    /**
     * Returns -1 for no extension or one missing from extensionTypes.
     */
    public static int getFileType(String  url){
        String type = getFileExtension(url);
        if (TextUtils.isEmpty(type)){
            return -1;
        }else {

            Integer filetype = extensionTypes.get(type);
            if (filetype == null){
                return -1;
            }else {
                return filetype;
            }

        }
    }
    
}
