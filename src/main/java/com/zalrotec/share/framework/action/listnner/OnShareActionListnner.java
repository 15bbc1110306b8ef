/*
 * Listener that adds a hook taking and returning share parameters of a chosen ShareParams subtype.
 */
package com.zalrotec.share.framework.action.listnner;

import com.zalrotec.share.framework.platform.ShareParams;

/**
 * Platform action
 *
 * @param <T> ShareParams
 */
public abstract class OnShareActionListnner<T extends ShareParams> extends
		OnActionListnner {

	public T onPreShareAction(String platformName,
			T shareParams) {
		return null;
	}

}
