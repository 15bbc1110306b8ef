/*
 * Shares text or an image by launching the com.bbm app with an ACTION_SEND intent, then reports
 * the outcome to the owning platform. canHandle is the entry point: for a share action it picks
 * sendText or sendImage by share type. Each of those starts the activity from the platform's
 * assist page and returns either null or a CodedException. canHandle then calls onRetSuccess or
 * onRetError. onActivityResult is empty, so success is reported once the activity starts, not when
 * BBM returns.
 */
package com.zalrotec.share.framework.platform.bbm.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.action.Action;
import com.zalrotec.share.framework.action.ActionRet;
import com.zalrotec.share.framework.action.ShareAction;
import com.zalrotec.share.framework.exception.CodedException;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformCallback;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.ShareParams;
import com.zalrotec.share.framework.platform.bbm.BbmPlatform;

import java.io.File;

/**
 * BBM分享处理类
 *
 */
public final class BbmShareHandler extends PlatformMethodHandler<BbmPlatform> {
	/** Platform */
	private BbmPlatform bbmPlatform;

	public BbmShareHandler(BbmPlatform platform) {
		super(platform);

		// Kept so canHandle can read the platform name, action id and callback id, and send
		// results back through this typed reference.
		this.bbmPlatform = platform;
	}

	/**
	 * Returns null if the activity started. An ActivityNotFoundException maps to the not-installed
	 * code, and any other exception maps to the start-error code.
	 */
	private CodedException sendText(ShareParams params) {
		CodedException error = null;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_TEXT, params.getText());
		// Binding the intent to the com.bbm package skips the app chooser; if that package is
		// absent, the start call throws ActivityNotFoundException.
		intent.setPackage("com.bbm");

		try {
			platform.getAssistPage().startActivityForResult(intent, PlatformCallback.REQUEST_CODE_BBM_SHARE);
		} catch (ActivityNotFoundException e) {
			error = new CodedException("BBM", ErrorCode.APP_NOT_INSTALL_ERROR, "BBM 应用未安装");
		} catch (Exception e) {
			error = new CodedException("BBM", ErrorCode.APP_START_ERROR, "BBM 启动失败");
		}

		return error;
	}

	/**
	 * Same flow as sendText, but the image path is sent as a file Uri under EXTRA_STREAM with type
	 * image/jpg.
	 */
	private CodedException sendImage(ShareParams params) {
		CodedException error = null;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpg");
		// Uri.fromFile only wraps the path; it does not check that the file exists.
		Uri imageUri = Uri.fromFile(new File(params.getImagePath()));
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("com.bbm");

		try {
			platform.getAssistPage().startActivityForResult(intent, PlatformCallback.REQUEST_CODE_BBM_SHARE);
		} catch (ActivityNotFoundException e) {
			error = new CodedException("BBM", ErrorCode.APP_NOT_INSTALL_ERROR, "BBM 应用未安装");
		} catch (Exception e) {
			error = new CodedException("BBM", ErrorCode.APP_START_ERROR, "BBM 启动失败");
		}

		return error;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean canHandle(Action action) {
		// Starting at true means any ShareAction under ACTION_SHARE returns true, even when it
		// exits early without a callback. Only the default branch turns this to false.
		boolean ret = true;

		switch (action.getType()) {
		case Platform.ACTION_SHARE:
			if (action instanceof ShareAction) {
				ShareAction shareAction = (ShareAction) action;
				if (shareAction == null) {
					break;
				}

				ShareParams params = shareAction.getShareParams();
				if (params == null) {
					break;
				}

				CodedException error = null;
				// Type 0 sends text and 1 sends an image. Any other type starts nothing and fails
				// with 10005; null params still return true with no callback.
				if (params.getShareType() == Platform.TYPE_SHARE_TEXT) {
					error = sendText(params);
				} else if (Platform.TYPE_SHARE_IMG == params.getShareType()) {
					error = sendImage(params);
				} else {
					error = new CodedException("BBM", ErrorCode.APP_START_ERROR, "BBM 启动失败");
				}

				if (error == null) {
					// The success result carries the platform name, action id and callback id,
					// plus the literal "result_success".
					ActionRet.Result result = ActionRet.Result.createResult(bbmPlatform.getPlatformName(), bbmPlatform.getActionId(), bbmPlatform.getCallbakcId(),
							"result_success");
					bbmPlatform.onRetSuccess(result);
				} else {
					bbmPlatform.onRetError(error);
				}
				// Breaking here skips the default branch, so ret stays true.
				break;
			}
			// 非 ShareAction 时按不支持处理
		default:
			// Reached for every non-share action type, and for share actions that are not
			// ShareAction instances.
			ret = false;
		}

		return ret;
	}
}
