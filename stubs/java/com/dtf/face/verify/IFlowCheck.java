/*
 * Stand-in for the face SDK's flow check: decides whether the flow goes on to the next step.
 */
package com.dtf.face.verify;

import android.content.Context;

import java.util.Map;

public interface IFlowCheck {
    boolean gotoNextFlow(Context context, String eventName, String nextFlow, Map<String, Object> data);
}
