/*
 * Keeps the in-progress actions, keyed by action id, in a static map. An action is started through
 * PlatformManager only once it is stored, and it is removed again when its result arrives. The
 * result is then posted as message 1 to the application-level ActionManager's handler.
 */
package com.zalrotec.share.framework.action;

import com.zalrotec.share.framework.PlatformManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理进行中的动作
 */
public class ActionManager {
	private static ActionManager instance;
    @SuppressWarnings("rawtypes")
	private static ConcurrentHashMap<Integer, Action> actions = new ConcurrentHashMap<Integer, Action>();

    /**
     * Uses double-checked locking so the singleton is created only once.
     */
    public static ActionManager getInstance() {
        if (instance == null) {
        	synchronized(ActionManager.class) {
        		if (instance == null) {
        			instance = new ActionManager();
        		}
        	}
        }
        return instance;
    }

	public static void addAction(Action action) {
		// Invalid actions and ids that are already pending are ignored, so startAction runs at
		// most once per pending id.
		if (!action.isValid() || actions.containsKey(action.getId())) {
			return;
		}

		actions.put(action.getId(), action);
        PlatformManager.getInstance().startAction(action);
    }

    public static void finishAction(ActionRet.Result result) {
        if (result == null) {
            return;
        }

        // Results for ids that are not pending, including a second result for the same id, are
        // dropped without being posted.
        if (actions.containsKey(result.actionId)) {
            actions.remove(result.actionId);

            // 将结果交给Handler处理
            com.zalrotec.share.application.ActionManager.getInstance().getHandler().obtainMessage(1, result).sendToTarget();
        }
    }
}
