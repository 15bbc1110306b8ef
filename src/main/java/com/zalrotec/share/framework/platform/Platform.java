/*
 * Base class that runs a login or share action through an assist page and reports its result once.
 * startPlatform checks the config, marks the platform started and opens the assist activity. When
 * the page is created, executeAction picks the matching method handler, which then receives
 * activity results. Success, cancel and error all funnel into notiActRet, which finishes the page,
 * marks the state ended and posts the result for delivery.
 */
package com.zalrotec.share.framework.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.ZalrotecShareSdk;
import com.zalrotec.share.framework.action.Action;
import com.zalrotec.share.framework.action.ActionRet;
import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.exception.CancelException;
import com.zalrotec.share.framework.exception.CodedException;
import com.zalrotec.share.framework.platform.page.PageCallback;
import com.zalrotec.share.framework.platform.page.PlatformAssistPage;
import com.zalrotec.share.framework.platform.page.PlatformAssistActivity;

import java.util.ArrayList;

/**
 * 平台处理器 调用平台，平台回调处理
 *
 */
public abstract class Platform implements PlatformCallback, PageCallback {
    public static final String PLATFORM_FACEBOOK = "Facebook";
    public static final String PLATFORM_TWITTER = "Twitter";
    public static final String PLATFORM_WHATSAPP = "WhatsApp";
    public static final String PLATFORM_BBM = "BBM";
    public static final String PLATFORM_LINE = "Line";

    // platform state
    protected int mState;
    /**
     * The state moves from IDLE to START in startPlatform and to END in notiActRet; END blocks any
     * further result delivery and any back-press cancel.
     */
    public static final int STATE_PLATFORM_IDLE = 0;
    /**
     * platform started
     */
    public static final int STATE_PLATFORM_START = 1;
    /**
     * platform end, result delivered
     */
    public static final int STATE_PLATFORM_END = 2;

    /**
     * executeAction compares these against Action.getActionId to label the reported event.
     */
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_SHARE = 1;
    //内部实现
    protected final PlatformAssistPage mAssistPage;
    protected Context mContext;
    //平台支持的方法处理
    protected ArrayList<PlatformMethodHandler> mMethodList;
    protected Action mCurAction; //当前action
    protected PlatformMethodHandler mCurMethodHandler; //当前处理器

    /**
     * initPlatformConfig runs last, after the context and assist page exist, but before any
     * subclass field initializers or constructor body run.
     */
    public Platform() {
        mMethodList = new ArrayList<PlatformMethodHandler>(5);
        mAssistPage = PlatformAssistPage.newInstance(this);
        mContext = ZalrotecShareSdk.getContext();
        mState = STATE_PLATFORM_IDLE;
        initPlatformConfig();
    }

    protected abstract void initPlatformConfig();

    protected boolean checkPlatformConfig() {
        return true;
    }

    protected String getPlatformConfigParam(String key) {
        return ZalrotecShareSdk.getConfigValue(getPlatformName(), key);
    }

    /**
     * type of shared data
     */
    public static final int TYPE_SHARE_TEXT = 0;
    public static final int TYPE_SHARE_IMG = 1;
    public static final int TYPE_SHARE_LINK = 2;

    public abstract String getPlatformName();

    public Action getCurAction() {
        return mCurAction;
    }

    public Context getAppContext() {
        return mContext;
    }

    public PlatformAssistPage getAssistPage() {
        return mAssistPage;
    }

    public FragmentActivity getAssitActivity() {
        return mAssistPage.getActivity();
    }

    public PlatformMethodHandler getCurMethodHandler() {
        return mCurMethodHandler;
    }

    /**
     * Both ids fall back to -1 when no action has been set, so a result built then carries -1.
     */
    public int getActionId() {
        return mCurAction != null ? mCurAction.getActionId() : -1;
    }

    public int getCallbakcId() {
        return mCurAction != null ? mCurAction.getCallbackId() : -1;
    }

    @Override
    public void onRetSuccess(ActionRet.Result result) {
        notiActRet(result);
    }

    @Override
    public void onRetCancle() {
        // A cancel is reported as a result with status result_cancle and an attached
        // CancelException record whose error code is USER_CANCLE_ERROR.
        ActionRet.Result result = ActionRet.Result.createResult(
                getPlatformName(),
                getActionId(), getCallbakcId(),
                "result_cancle"
        );
        CancelException e = new CancelException(getPlatformName(), "用户取消");
        result.error = e.getPlatformError();
        notiActRet(result);
    }

    @Override
    public void onRetError(AbstractException e) {
        // A null exception is dropped without any result, and the state is left unchanged.
        if (e != null) {
            notiActRet(ActionRet.Result.createErrorResult(getPlatformName(),
                    getActionId(), getCallbakcId(), "result_failed",
                    e.getPlatformError()));
        }
    }

    @Override
    public void onPageBackPress() {
        // Once a result has gone out, a back press no longer produces a cancel.
        if (mState != STATE_PLATFORM_END) {
            onRetCancle();
        }
    }

    protected void notiActRet(ActionRet.Result result) {
        // This guard delivers at most once: the first success, cancel or error wins, and later
        // ones are ignored.
        if (result == null || mState == STATE_PLATFORM_END) {
            return;
        }
        // The page is finished now, while the result is sent 30 ms later on the main thread, where
        // the platform is also removed.
        if (mAssistPage.getActivity() != null) {
            mAssistPage.getActivity().finish();
        }
        mState = STATE_PLATFORM_END; //平台结束
        new Handler(Looper.getMainLooper()).postDelayed(
                new ActionResultNotifier(this, result), 30);
    }

    protected abstract ArrayList<PlatformMethodHandler> getMethodList();

    public void startPlatform(Action action) {
        if (action == null) {
            return;
        }
        mCurAction = action;
        // On a config failure the assist page is never opened; the state is still IDLE, so
        // notiActRet accepts the error and sets END.
        if (!checkPlatformConfig()) {
            onRetError(new CodedException(getPlatformName(),
                    ErrorCode.PLATFORM_CONFIG_PARAM_ERROR, "平台读取配置参数错误"));
            return;
        }
        mState = STATE_PLATFORM_START;
        PlatformAssistActivity.open(mContext, mCurAction.getCallbackId());
    }

    protected boolean executeAction(Action action) {
        if (action == null) {
            return false;
        }
        // Handlers come from getMethodList on every call, in list order; the first whose canHandle
        // accepts the action becomes the current handler, and later ones are not asked.
        ArrayList<PlatformMethodHandler> platformMethodHandlers
                = getMethodList();
        if (platformMethodHandlers != null) {
            for (PlatformMethodHandler platformMethodHandler : platformMethodHandlers) {
                if (platformMethodHandler.canHandle(action)) {
                    mCurMethodHandler = platformMethodHandler;
                    if (action != null) {
                        com.wa.base.wa.WaEventBuilder event = com.wa.base.wa.WaEventBuilder.create()
                                .category("share_sdk")
                                .action("executing")
                                .put("platformName", action.getPlatformName());
                        // An id of 1 adds actionType share and 0 adds login; any other id reports
                        // the event without an actionType.
                        if (action.getActionId() == ACTION_SHARE) {
                            event.put("actionType", "share");
                        } else if (action.getActionId() == ACTION_LOGIN) {
                            event.put("actionType", "login");
                        }
                        com.wa.base.wa.WaReporter.report("forced", event, new String[0]);
                    }
                   return true;
                }
            }
        }
        // Returns false when the action is null, the list is null or empty, or no handler accepts
        // it; the current handler is left unchanged then.
        return false;
    }

    @Override
    public void onPageCreated() {
        mAssistPage.setProgressVisible(true);
        executeAction(mCurAction);
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before a handler is chosen are dropped.
        if (getCurMethodHandler() != null) {
            getCurMethodHandler().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageNewIntentResult(Intent intent) {
        if (getCurMethodHandler() != null) {
            // A new intent reaches the handler as a result with requestCode and resultCode both
            // -1.
            getCurMethodHandler().onActivityResult(-1,-1,intent);
        }
    }

}
