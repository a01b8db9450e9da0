/*
 * Dispatches broadcasts by action. The receiver keeps a list of handlers, each naming one action,
 * and onReceive passes the context and intent to every handler whose action equals the intent's.
 */
package com.iflytek.uvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * One receiver for several actions: each broadcast goes to the handlers whose action it carries.
 */
public class ActionBroadcastDispatcherReceiver extends BroadcastReceiver {

    public abstract static class ActionHandler {
        public abstract String getAction();

        public abstract void onReceive(Context context, Intent intent);
    }

    public final ArrayList<ActionHandler> handlers;

    public ActionBroadcastDispatcherReceiver(ArrayList<ActionHandler> handlers) {
        // A null list becomes an empty one, so onReceive then does nothing; a given list is kept
        // as it is, not copied.
        this.handlers = handlers != null ? handlers : new ArrayList<ActionHandler>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // Handlers run in list order, and several with the same action all run. A handler whose
        // action is null never runs.
        for (ActionHandler handler : handlers) {
            if (intent.getAction().equals(handler.getAction())) {
                handler.onReceive(context, intent);
            }
        }
    }
}
