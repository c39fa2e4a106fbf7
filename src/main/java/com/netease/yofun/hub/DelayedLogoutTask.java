/*
 * Logs out through the handler's manager using its stored activity, then clears that reference so
 * the manager stops holding the activity.
 */
package com.netease.yofun.hub;

class DelayedLogoutTask implements Runnable {
    final LoginResultHandler handler;

    DelayedLogoutTask(LoginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.manager.logout(handler.manager.activity);
        handler.manager.activity = null;
    }
}
