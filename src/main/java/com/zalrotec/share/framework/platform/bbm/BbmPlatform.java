/*
 * Declares the BBM platform: it needs no configuration, names itself "BBM", and exposes a single
 * share handler as its only method.
 */
package com.zalrotec.share.framework.platform.bbm;

import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.bbm.share.BbmShareHandler;

import java.util.ArrayList;

/**
 * BBM 平台
 *
 */
public final class BbmPlatform extends Platform {

	@Override
	protected void initPlatformConfig() {
	}

	@Override
	public String getPlatformName() {
		return "BBM";
	}

	@Override
	protected ArrayList<PlatformMethodHandler> getMethodList() {
		// Adds the handler to the inherited list on each call, passing this platform so the
		// handler can report results back to it.
		mMethodList.add(new BbmShareHandler(this));
		return mMethodList;
	}

	
}
