/*
 * Takes start and result requests delivered as intents and forwards them to ActionManager on the
 * service's background worker. An "action_start" intent becomes an Action, or a ShareAction when
 * its id is Platform.ACTION_SHARE, which is registered with ActionManager. An "action_result"
 * intent carries an ActionRet.Result that ActionManager uses to close the matching action. Each
 * path then reports a "share_sdk" event through WaReporter, with "start" or "end" as the event
 * action.
 */
package com.zalrotec.share.framework.action;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.ShareParams;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class ActService extends IntentService {

	/**
	 * 构造方法，无参的public构造方法
	 */
	public ActService() {
		super("ActService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (action.equals("action_start")) {
			Bundle receivedActionBundle = intent.getExtras();
			if (receivedActionBundle != null) {
				// Missing extras read as 0 or null, and ActionManager.addAction drops actions that
				// fail isValid.
				int actionId = receivedActionBundle.getInt("actionId");
				String platName = receivedActionBundle.getString("platformName");
				int seqNum = receivedActionBundle.getInt("seqNum");

				Action newAction;
				// Only share actions carry parameters, and they come from the "shareParam" extra.
				if (actionId == Platform.ACTION_SHARE) { // 分享动作
					ShareParams sp = receivedActionBundle.getParcelable("shareParam");
					newAction = new ShareAction(actionId, platName, seqNum, sp);
				} else {// 若是作其它用途使用
					newAction = new Action(actionId, platName, seqNum);
				}

				// This must come before the report, because newAction supplies the platform name
				// and type logged below.
				ActionManager.getInstance().addAction(newAction);

                WaEventBuilder event = WaEventBuilder.create()
                        .category("share_sdk")
                        .action("start")
                        .put("platformName", newAction.getPlatformName());
                // Types other than share or login are reported without an "actionType" entry.
                if (newAction.getActionType() == Platform.ACTION_SHARE) {
                    event.put("actionType", "share");
                } else if (newAction.getActionType() == Platform.ACTION_LOGIN) {
                    event.put("actionType", "login");
                }

                WaReporter.report("forced", event, new String[0]);
			}
		} else if (action.equals("action_result")) {
			Bundle actionResultBundle = intent.getExtras();
			if (actionResultBundle != null) {
				ActionRet.Result result = actionResultBundle.getParcelable("key_action_result");
				if (result != null) {
					// The result is removed from the pending set before it is reported, and a
					// result whose action id is not pending is dropped there but still reported.
					ActionManager.getInstance().finishAction(result);

                    if (result != null) {
                        WaEventBuilder event = WaEventBuilder.create()
                                .category("share_sdk")
                                .action("end")
                                .put("platformName", result.platformName)
                                .put("actionRet", result.retData);
                        // Error details are added only for failed results, and an empty platform
                        // message is left out.
                        if (result.error != null) {
                            AbstractException.PlatformError error = result.error;
                            event.put("errorCode", String.valueOf(error.getErrorCode()));
                            // The platform code is logged only when it differs from 123456.
                            if (123456 != error.getPlatformErrorCode()) {
                                event.put("platformErrCode", String.valueOf(error.getPlatformErrorCode()));
                            }
                            String errMsg = error.getPlatformErrorMsg();
                            if (!TextUtils.isEmpty(errMsg)) {
                                event.put("platformErrMsg", errMsg);
                            }
                        }

                        if (result.actionType == Platform.ACTION_SHARE) {
                            event.put("actionType", "share");
                        } else if (result.actionType == Platform.ACTION_LOGIN) {
                            event.put("actionType", "login");
                        }

                        WaReporter.report("forced", event, new String[0]);
                    }
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

}
