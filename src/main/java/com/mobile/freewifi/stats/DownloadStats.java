package com.mobile.freewifi.stats;

import android.content.pm.PackageInfo;

import com.lib.common.tool.PPIncrementalUpdate;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.appmanager.InstalledAppManager;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.ThreadInfo;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.FileUtils;
import com.mobile.freewifi.util.FileUtils2;

public class DownloadStats {

	public static void reportDownloadState(String downloadState, DownloadTaskInfo taskInfo) {

		com.wa.base.wa.b_2 builder = com.wa.base.wa.b_2.a().a("download")
				.b(downloadState);
		builder.a("uniqueId", taskInfo.getUniqueId()).a("resType", String.valueOf(taskInfo.getResType()))
				.a("downloadSize", String.valueOf(taskInfo.getDownloadSize())).a("fileSize", String.valueOf(taskInfo.getFileSize()))
				.a("downloadUrl", taskInfo.getDownloadUrl()).a("versionName", taskInfo.getVersionName()).a("packageName", taskInfo.getPackageName());
		if ("complete".equals(downloadState)) {
			builder.a("speed", String.valueOf(taskInfo.getSpeed())).a("maxSpeed", String.valueOf(taskInfo.getMaxSpeed()));
		} else if ("delete".equals(downloadState)) {
			int speed = taskInfo.getSpeed();
			// 删除的任务,以下情况不上传speed和maxSpeed,整条记录也不上传
			if (taskInfo.isCompleted() || taskInfo.getDownloadSize() <= 0 || speed <= 0) {
				return;
			}
			builder.a("speed", String.valueOf(speed)).a("maxSpeed", String.valueOf(taskInfo.getMaxSpeed()));
		}

		com.wa.base.wa.c_2.a("forced", builder, new String[0]);
	}

	/**
	 * 统计下载失败的记录
	 */
	public static void reportDownloadFail(DownloadTaskInfo taskInfo, int errorCode) {
		com.wa.base.wa.c_2.a("forced", com.wa.base.wa.b_2.a()
				.a("download").b("fail").a("uniqueId", taskInfo.getUniqueId()).
				a("errorCode", String.valueOf(errorCode)).a("resType", String.valueOf(taskInfo.getResType()))
				.a("downloadSize", String.valueOf(taskInfo.getDownloadSize())).a("fileSize", String.valueOf(taskInfo.getFileSize()))
				.a("downloadUrl", taskInfo.getDownloadUrl()).
						a("showName", taskInfo.getShowName()).a("segInfo", taskInfo.getSegInfo() != null ? taskInfo.getSegInfo() : "")
				.a("headerInfo", taskInfo.getHeaderInfo() != null ? taskInfo.getHeaderInfo() : "")
				.a("downloadVersion", taskInfo.getDownloadVersion() != null ? taskInfo.getDownloadVersion() : "")
				.a("serverFileMd5", taskInfo.getServerFileMd5() != null ? taskInfo.getServerFileMd5() : "")
				.a("fileMd5", taskInfo.getFileMd5() != null ? taskInfo.getFileMd5() : "")
				.a("originDownloadUrl", taskInfo.getOriginDownloadUrl() != null ? taskInfo.getOriginDownloadUrl() : "")
				.a("packageName", taskInfo.getPackageName())
				.a("avaiExternMemSize", String.valueOf(FileUtils.getSdCardAvailableSize())),   //剩余的sd存储空间
				new String[0]);

	}

	/**
	 * 记录分段下载的range错误
	 */
	public static void reportRangeError(DownloadTaskInfo taskInfo, ThreadInfo threadInfo, String segHeadInfo,
										int start, int end, int readSize, int mWriteSize, int reallyStart, String segFinalUrl) {
		com.wa.base.wa.c_2.a("cbusi", com.wa.base.wa.b_2.a()
				.a("download").b("rangeError").a("uniqueId", taskInfo.getUniqueId()).a("resType", String.valueOf(taskInfo.getResType()))
				.a("fileSize", String.valueOf(taskInfo.getFileSize())).a("downloadUrl", taskInfo.getDownloadUrl())
				.a("segInfo", threadInfo.toString()).a("showName", taskInfo.getShowName()).a("segHeadInfo", segHeadInfo)
				.a("startOffset", String.valueOf(start)).a("endOffset", String.valueOf(end))
				.a("haveReadSize", String.valueOf(readSize)).a("haveWriteSize", String.valueOf(mWriteSize))
				.a("reallyStart", String.valueOf(reallyStart))
				.a("headerInfo", taskInfo.getHeaderInfo() != null ? taskInfo.getHeaderInfo() : "")
				.a("segFinalUrl", segFinalUrl),
				new String[0]);
	}

	public static void reportMergeSuccess(DownloadTaskInfo taskInfo, long aupMergeTime) {
		String oldApkPath = ApkInstaller.getInstalledApkPath(WifiApplication.getAppContext(), taskInfo.getPackageName());
		PackageInfo packageInfo = InstalledAppManager.getInstance().getPackageInfo2(taskInfo.getPackageName());
		String originVersionName = null;
		if (packageInfo != null) {
			originVersionName = packageInfo.versionName;
		}
		com.wa.base.wa.c_2.a("forced", com.wa.base.wa.b_2.a()
				.a("download").b("mergeSuccess").a("uniqueId", taskInfo.getUniqueId())
				.a("aupMergeTime", String.valueOf(aupMergeTime)).a("fileSize", String.valueOf(taskInfo.getFileSize()))
				.a("downloadUrl", taskInfo.getDownloadUrl()).a("versionName", taskInfo.getVersionName()).a("packageName", taskInfo.getPackageName())
				.a("originApkSize", String.valueOf(FileUtils2.getFileSize(oldApkPath)))
				.a("mergeApkSize", String.valueOf(FileUtils2.getFileSize(taskInfo.getLocalPath())))
				.a("originVersionName", originVersionName),
				new String[0]);
	}

	public static void reportMergeFail(DownloadTaskInfo taskInfo, PPIncrementalUpdate.MergeResult mergeResult, String mergePath,
									   String aupPath, String localApkPath, String mergeResultStr) {
		String oldApkPath = ApkInstaller.getInstalledApkPath(WifiApplication.getAppContext(), taskInfo.getPackageName());
		PackageInfo packageInfo = InstalledAppManager.getInstance().getPackageInfo2(taskInfo.getPackageName());
		String originVersionName = null;
		if (packageInfo != null) {
			originVersionName = packageInfo.versionName;
		}
		String mergeR = "";
		String sub = "";
		String mReason = "";
		if(mergeResult != null) {
			mergeR = String.valueOf(mergeResult.getErr());
			sub = String.valueOf(mergeResult.getSuberr());
			mReason = mergeResult.getMsg();
		}

		com.wa.base.wa.c_2.a("forced", com.wa.base.wa.b_2.a()
				.a("download").b("mergeFail").a("uniqueId", taskInfo.getUniqueId())
				.a("downloadUrl", taskInfo.getDownloadUrl()).a("versionName", taskInfo.getVersionName()).a("packageName", taskInfo.getPackageName())
				.a("originApkSize", String.valueOf(FileUtils2.getFileSize(oldApkPath)))
				.a("originVersionName", originVersionName).a("mergeResultStr", mergeResultStr == null ? "" : mergeResultStr)
				.a("mergeResult", mergeR).a("mergeSubResult", sub).a("mergeMsg", mReason == null ? "" : mReason)
				.a("mergePath", mergePath == null ? "" : mergePath)
				.a("aupPath", aupPath == null ? "" : aupPath)
				.a("localPath", localApkPath == null ? "" : localApkPath)
				.a("avaiExternMemSize", String.valueOf(FileUtils.getSdCardAvailableSize())),
				new String[0]);

	}

	/**
	 * 统计crash
	 */
	public static void reportCrash(String errCode, int crashCount) {
		com.wa.base.wa.c_2.a("forced", com.wa.base.wa.b_2.a()
				.a("crash").b(errCode).a("count", String.valueOf(crashCount)),
				new String[0]);
	}

	public static void reportExitType(int exitType) {
		com.wa.base.wa.c_2.a("forced", com.wa.base.wa.b_2.a()
						.a("crash").b("exitType").a("exitType", String.valueOf(exitType)),
				new String[0]);
	}


	public static void reportAppStart() {
		com.wa.base.wa.c_2.a("forced", com.wa.base.wa.b_2.a()
				.a("startApp").b("applicationCreate"),
				new String[0]);
	}

}
