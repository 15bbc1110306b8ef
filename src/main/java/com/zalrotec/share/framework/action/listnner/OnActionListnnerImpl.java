/*
 * Per-platform callbacks for an action's cancel, success with a result, or failure with code and
 * message.
 */
package com.zalrotec.share.framework.action.listnner;

/**
 * Platform action
 *
 */
public interface OnActionListnnerImpl {
    void onCancle(String platformName);

    void onSuccess(String platformName, Object result);

    void onFailed(String platformName, int errCode, String err);
}
