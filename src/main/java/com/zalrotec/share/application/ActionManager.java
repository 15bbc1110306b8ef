/*
 * Queues login and share requests and routes their outcomes back to callers. execute checks that
 * the SDK is initialized and its config is loaded. It then stamps the request bundle with a fresh
 * sequence number, remembers the listener under that number, and posts the bundle to a handler on
 * the main looper. That handler runs the listener's pre-action hooks, starts ActService with the
 * bundle and records a stats event. A later what-1 message carrying an ActionRet.Result looks the
 * listener up by the result's actionId and calls at most one of success, failure or cancel.
 */
package com.zalrotec.share.application;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.report.StatsReporter;
import com.zalrotec.share.framework.ZalrotecShareSdk;
import com.zalrotec.share.framework.action.ActService;
import com.zalrotec.share.framework.action.ActionRet;
import com.zalrotec.share.framework.action.listnner.OnActionListnner;
import com.zalrotec.share.framework.action.listnner.OnShareActionListnner;
import com.zalrotec.share.framework.platform.ShareParams;

import java.util.concurrent.ConcurrentHashMap;

public class ActionManager
{
    /**
     * Created in the static block on the main looper, so every listener callback made from
     * handleMessage runs on the main thread.
     */
    private static ActionHandler handler;
    private static ActionManager instance = null;
    /**
     * Pending listeners keyed by sequence number; an entry lives from execute until its result
     * message removes it, so a request whose result never arrives leaves its listener here.
     */
    private static ConcurrentHashMap<Integer, OnActionListnner> listeners;
    /**
     * Next sequence number: the first request gets 100, the next 101, and so on. It is advanced
     * only inside execute, which is synchronized on the instance getInstance returns, so requests
     * made through that instance never share a number.
     */
    private static int seqNum = 100;

    static
    {
        listeners = new ConcurrentHashMap();
        handler = new ActionHandler(Looper.getMainLooper());
    }

    public static ActionManager getInstance()
    {
        if (instance == null)
            synchronized (ActionManager.class)
            {
                if (instance == null)
                    instance = new ActionManager();
            }
        return instance;
    }

    public static ActionHandler getHandler()
    {
        // The static block already set handler, so this branch matters only if it has been
        // cleared.
        if (handler == null)
            handler = new ActionHandler(Looper.getMainLooper());
        return handler;
    }

    /**
     * Early failures are reported synchronously on the caller's thread, while success, failure and
     * cancel for an accepted request arrive later on the main thread. A null listener is allowed:
     * the action still runs, but nobody hears its outcome.
     */
    public final synchronized void execute(Bundle paramBundle, OnActionListnner paramOnActionListnner)
    {
        String platformName = paramBundle.getString("platformName");

        if (!ZalrotecShareSdk.isInitialized()) {
            if (paramOnActionListnner != null)
                paramOnActionListnner.onFailed(platformName, ErrorCode.SDK_NOT_INITIALIZED, "Sdk not initialized");
            return ;
        }
        // Config parsing runs in the background after sdkInitialize, so a request made before it
        // finishes, or after it failed, ends here with SDK_GET_CONFIG_ERROR.
        if (!ZalrotecShareSdk.hasPlatformConfig())
        {
            if (paramOnActionListnner != null)
                paramOnActionListnner.onFailed(platformName, ErrorCode.SDK_GET_CONFIG_ERROR, "Sdk read config xml error");
            return ;
        }
        else
        {
            int actionSeqNum = seqNum++;
            // The number travels in the bundle to ActService and is the key the result has to come
            // back with.
            paramBundle.putInt("seqNum", actionSeqNum);
            if (paramOnActionListnner != null)
                listeners.put(Integer.valueOf(actionSeqNum), paramOnActionListnner);

            Message localMessage = new Message();
            localMessage.what = 0;
            localMessage.setData(paramBundle);
            getHandler().sendMessage(localMessage);
        }
    }

    public static final class ActionHandler extends Handler
    {
        public ActionHandler(Looper paramLooper)
        {
            super(paramLooper);
        }

        // what 0 starts a queued action, what 1 delivers its result to the listener
        @Override
        public final void handleMessage(Message msg) {
            OnActionListnner listener;
            switch (msg.what)
            {
                case 0:
                    Bundle localBundle = msg.getData();
                    if (localBundle != null)
                    {
                        String platformName = localBundle.getString("platformName");
                        int actionSeqNum = localBundle.getInt("seqNum");

                        listener = listeners.get(actionSeqNum);

                        if (listener != null) {
                            listener.onPreAction(platformName, localBundle);

                            // A share listener may return replacement ShareParams; a null return
                            // keeps the caller's original parameters.
                            if ((listener instanceof OnShareActionListnner)) {
                                ShareParams localShareParam = localBundle.getParcelable("shareParam");
                                localShareParam = ((OnShareActionListnner)listener).onPreShareAction(platformName, localShareParam);
                                if (localShareParam != null)
                                    localBundle.putParcelable("shareParam", localShareParam);
                            }
                        }
                        // The bundle, possibly with updated share parameters, goes to ActService
                        // as extras with action "action_start"; this happens even when no listener
                        // was registered.
                        Intent localIntent = new Intent(ZalrotecShareSdk.getContext(), ActService.class);
                        localIntent.setAction("action_start");
                        localIntent.putExtras(localBundle);
                        ZalrotecShareSdk.getContext().startService(localIntent);

                        // Only share requests put "shareParam" in the bundle, so its presence
                        // decides the stats label.
                        if (localBundle.containsKey("shareParam")) {
                            StatsReporter.reportAction(platformName, "share");
                        } else {
                            StatsReporter.reportAction(platformName, "login");
                        }
                    }
                    break;
                case 1:
                    if ((msg.obj == null) || (!(msg.obj instanceof ActionRet.Result)))
                        break;

                    ActionRet.Result localResult = (ActionRet.Result)msg.obj;
                    // The result's actionId is the key looked up here, so it must carry the
                    // sequence number assigned in execute. A listener gets one result and is then let go.
                    listener = ActionManager.listeners.remove(localResult.actionId);

                    if (listener != null)
                    {
                        // A LoginResult hands its userInfo to onSuccess, and any other success
                        // passes null. A retData matching none of the three strings calls nothing,
                        // yet the listener has already been removed.
                        if ("result_success".equals(localResult.retData)) {
                            if ((localResult instanceof ActionRet.LoginResult))
                                listener.onSuccess(localResult.platformName, ((ActionRet.LoginResult)localResult).userInfo);
                            else
                                listener.onSuccess(localResult.platformName, null);
                        }
                        else if ("result_failed".equals(localResult.retData)) {
                            // A failure without an error object is reported as code -1 with an
                            // empty message.
                            if (localResult.error != null)
                                listener.onFailed(localResult.platformName, localResult.error.getErrorCode(), localResult.error.getErrorMsg());
                            else
                                listener.onFailed(localResult.platformName, -1, "");
                        }
                        else if ("result_cancle".equals(localResult.retData))
                            listener.onCancle(localResult.platformName);
                    }
            }
        }
    }
}
