package com.igexin.push.extension.mod;

import org.json.JSONObject;

/** One kind of action of a push message: reads its bean from the action's JSON and runs it for a task. */
public interface PushMessageInterface {
    /** Whether an action can run now, or its task stops here. */
    enum ActionPrepareState {
        success, stop
    }

    BaseActionBean parseAction(JSONObject jsonObject);

    ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean);

    boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean);
}
