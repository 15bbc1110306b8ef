/*
 * Base platform listener whose default pre-action hook passes the given Bundle through unchanged.
 */
package com.zalrotec.share.framework.action.listnner;

import android.os.Bundle;

/**
 * Platform action listener
 * 
 */
public abstract class OnActionListnner implements OnActionListnnerImpl {

    public Bundle onPreAction(String platformName, Bundle data) {
        return data;
    }

}
