/*
 * List helpers: a null-safe non-empty test, and in-place removal of an AppUpdateBean by package
 * name.
 */
package com.mobile.freewifi.util;

import com.mobile.freewifi.bean.AppUpdateBean;

import java.util.List;
import java.util.ListIterator;

public class ListUtil {
    /**
     * 判断list是否非空
     */
    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Removes only the first bean whose package name matches, then mutates and returns the same
     * list. packageName must be non-null, or a non-empty list throws NullPointerException.
     */
    public static List<AppUpdateBean> removeByPackageName(List<AppUpdateBean> list, String packageName) {
        if (isNotEmpty(list)) {
            for (ListIterator<AppUpdateBean> iterator = list.listIterator(); iterator.hasNext();) {
                AppUpdateBean bean = iterator.next();
                if (packageName.equals(bean.getPackageName())) {
                    iterator.remove();
                    break;
                }
            }
        }
        return list;
    }
}
