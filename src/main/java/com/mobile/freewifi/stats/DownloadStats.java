/*
 * Static helpers that turn download, incremental-merge, crash, exit and startup events into
 * WaEventBuilder records and pass each one to WaReporter.report. Every record goes to the "forced"
 * channel except range errors, which go to "cbusi". The methods keep no state; they read fields
 * from the DownloadTaskInfo handed in. The merge reports also look up the installed copy of the
 * same package, so the old APK size and version can sit beside the merged one. Many nullable
 * strings are swapped for "" so that each key is still present.
 */
package com.mobile.freewifi.stats;

import android.content.pm.PackageInfo;

import com.lib.common.tool.PPIncrementalUpdate;
import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.appmanager.InstalledAppManager;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.ThreadInfo;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.FileUtils;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class DownloadStats {

	/**
	 * Every state carries the base task fields. Only "complete" and "delete" add speed and
	 * maxSpeed. For "delete" the record is dropped entirely in some cases: for example, a task
	 * with downloadSize 0 returns before reporting, and so does a task with speed 0 or one already
	 * completed.
	 */
	public static void reportDownloadState(String downloadState, DownloadTaskInfo taskInfo) {

		WaEventBuilder builder = WaEventBuilder.create().category("download")
				.action(downloadState);
		builder.put("uniqueId", taskInfo.getUniqueId()).put("resType", String.valueOf(taskInfo.getResType()))
				.put("downloadSize", String.valueOf(taskInfo.getDownloadSize())).put("fileSize", String.valueOf(taskInfo.getFileSize()))
				.put("downloadUrl", taskInfo.getDownloadUrl()).put("versionName", taskInfo.getVersionName()).put("packageName", taskInfo.getPackageName());
		if ("complete".equals(downloadState)) {
			builder.put("speed", String.valueOf(taskInfo.getSpeed())).put("maxSpeed", String.valueOf(taskInfo.getMaxSpeed()));
		} else if ("delete".equals(downloadState)) {
			int speed = taskInfo.getSpeed();
			// 删除的任务,以下情况不上传speed和maxSpeed,整条记录也不上传
			if (taskInfo.isCompleted() || taskInfo.getDownloadSize() <= 0 || speed <= 0) {
				return;
			}
			builder.put("speed", String.valueOf(speed)).put("maxSpeed", String.valueOf(taskInfo.getMaxSpeed()));
		}

		// Any state other than "complete" and "delete" reaches here with only the base fields.
		WaReporter.report("forced", builder, new String[0]);
	}

	/**
	 * 统计下载失败的记录
	 */
	public static void reportDownloadFail(DownloadTaskInfo taskInfo, int errorCode) {
		// Each optional string field falls back to "" when null, so the record always has the same
		// keys. avaiExternMemSize is sampled when the failure is reported, not when it happened.
		WaReporter.report("forced", WaEventBuilder.create().category("download").action("fail").put("uniqueId", taskInfo.getUniqueId()).
				put("errorCode", String.valueOf(errorCode)).put("resType", String.valueOf(taskInfo.getResType()))
				.put("downloadSize", String.valueOf(taskInfo.getDownloadSize())).put("fileSize", String.valueOf(taskInfo.getFileSize()))
				.put("downloadUrl", taskInfo.getDownloadUrl()).
						put("showName", taskInfo.getShowName()).put("segInfo", taskInfo.getSegInfo() != null ? taskInfo.getSegInfo() : "")
				.put("headerInfo", taskInfo.getHeaderInfo() != null ? taskInfo.getHeaderInfo() : "")
				.put("downloadVersion", taskInfo.getDownloadVersion() != null ? taskInfo.getDownloadVersion() : "")
				.put("serverFileMd5", taskInfo.getServerFileMd5() != null ? taskInfo.getServerFileMd5() : "")
				.put("fileMd5", taskInfo.getFileMd5() != null ? taskInfo.getFileMd5() : "")
				.put("originDownloadUrl", taskInfo.getOriginDownloadUrl() != null ? taskInfo.getOriginDownloadUrl() : "")
				.put("packageName", taskInfo.getPackageName())
				.put("avaiExternMemSize", String.valueOf(FileUtils.getSdCardAvailableSize())),   //剩余的sd存储空间
				new String[0]);

	}

	/**
	 * 记录分段下载的range错误
	 */
	public static void reportRangeError(DownloadTaskInfo taskInfo, ThreadInfo threadInfo, String segHeadInfo,
										int start, int end, int readSize, int writeSize, int reallyStart, String segFinalUrl) {
		// The segment description comes from threadInfo.toString(), not taskInfo.getSegInfo(). The
		// offsets and the read and write counts are recorded exactly as passed in.
		WaReporter.report("cbusi", WaEventBuilder.create().category("download").action("rangeError").put("uniqueId", taskInfo.getUniqueId()).put("resType", String.valueOf(taskInfo.getResType()))
				.put("fileSize", String.valueOf(taskInfo.getFileSize())).put("downloadUrl", taskInfo.getDownloadUrl())
				.put("segInfo", threadInfo.toString()).put("showName", taskInfo.getShowName()).put("segHeadInfo", segHeadInfo)
				.put("startOffset", String.valueOf(start)).put("endOffset", String.valueOf(end))
				.put("haveReadSize", String.valueOf(readSize)).put("haveWriteSize", String.valueOf(writeSize))
				.put("reallyStart", String.valueOf(reallyStart))
				.put("headerInfo", taskInfo.getHeaderInfo() != null ? taskInfo.getHeaderInfo() : "")
				.put("segFinalUrl", segFinalUrl),
				new String[0]);
	}

	/**
	 * The installed APK path and PackageInfo are looked up by the task's package name. They give
	 * the size and version the merge started from. originVersionName stays null when no installed
	 * package is found.
	 */
	public static void reportMergeSuccess(DownloadTaskInfo taskInfo, long aupMergeTime) {
		String oldApkPath = ApkInstaller.getInstalledApkPath(BaseApplication.getContext(), taskInfo.getPackageName());
		PackageInfo packageInfo = InstalledAppManager.getInstance().getPackageInfo(taskInfo.getPackageName());
		String originVersionName = null;
		if (packageInfo != null) {
			originVersionName = packageInfo.versionName;
		}
		WaReporter.report("forced", WaEventBuilder.create().category("download").action("mergeSuccess").put("uniqueId", taskInfo.getUniqueId())
				.put("aupMergeTime", String.valueOf(aupMergeTime)).put("fileSize", String.valueOf(taskInfo.getFileSize()))
				.put("downloadUrl", taskInfo.getDownloadUrl()).put("versionName", taskInfo.getVersionName()).put("packageName", taskInfo.getPackageName())
				.put("originApkSize", String.valueOf(FileUtils.getFileSize(oldApkPath)))
				.put("mergeApkSize", String.valueOf(FileUtils.getFileSize(taskInfo.getLocalPath())))
				.put("originVersionName", originVersionName),
				new String[0]);
	}

	/**
	 * Unlike reportMergeSuccess, this passes every caller-supplied string through a null-to-""
	 * check before putting it in the record.
	 */
	public static void reportMergeFail(DownloadTaskInfo taskInfo, PPIncrementalUpdate.MergeResult mergeResult, String mergePath,
									   String aupPath, String localApkPath, String mergeResultStr) {
		String oldApkPath = ApkInstaller.getInstalledApkPath(BaseApplication.getContext(), taskInfo.getPackageName());
		PackageInfo packageInfo = InstalledAppManager.getInstance().getPackageInfo(taskInfo.getPackageName());
		String originVersionName = null;
		if (packageInfo != null) {
			originVersionName = packageInfo.versionName;
		}
		String mergeErr = "";
		String mergeSubErr = "";
		String mergeMsg = "";
		// With no MergeResult, mergeResult, mergeSubResult and mergeMsg are all reported as "".
		// The message can still be null from getMsg(), which is handled below.
		if(mergeResult != null) {
			mergeErr = String.valueOf(mergeResult.getErr());
			mergeSubErr = String.valueOf(mergeResult.getSuberr());
			mergeMsg = mergeResult.getMsg();
		}

		WaReporter.report("forced", WaEventBuilder.create().category("download").action("mergeFail").put("uniqueId", taskInfo.getUniqueId())
				.put("downloadUrl", taskInfo.getDownloadUrl()).put("versionName", taskInfo.getVersionName()).put("packageName", taskInfo.getPackageName())
				.put("originApkSize", String.valueOf(FileUtils.getFileSize(oldApkPath)))
				.put("originVersionName", originVersionName).put("mergeResultStr", mergeResultStr == null ? "" : mergeResultStr)
				.put("mergeResult", mergeErr).put("mergeSubResult", mergeSubErr).put("mergeMsg", mergeMsg == null ? "" : mergeMsg)
				.put("mergePath", mergePath == null ? "" : mergePath)
				.put("aupPath", aupPath == null ? "" : aupPath)
				.put("localPath", localApkPath == null ? "" : localApkPath)
				.put("avaiExternMemSize", String.valueOf(FileUtils.getSdCardAvailableSize())),
				new String[0]);

	}

	/**
	 * 统计crash
	 */
	public static void reportCrash(String errCode, int crashCount) {
		// The error code becomes the action, so each distinct code is its own action under the
		// "crash" category.
		WaReporter.report("forced", WaEventBuilder.create().category("crash").action(errCode).put("count", String.valueOf(crashCount)),
				new String[0]);
	}

	public static void reportExitType(int exitType) {
		// The numeric exit type is sent as a string under a fixed "exitType" action.
		WaReporter.report("forced", WaEventBuilder.create().category("crash").action("exitType").put("exitType", String.valueOf(exitType)),
				new String[0]);
	}


	public static void reportAppStart() {
		WaReporter.report("forced", WaEventBuilder.create().category("startApp").action("applicationCreate"),
				new String[0]);
	}

}
