package com.netease.yofun.hub;

class LogoutRetryTask implements Runnable {
    final LoginResultHandler handler;

    LogoutRetryTask(LoginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Logs out on the activity that started the login and then releases it.
        handler.manager.logout(handler.manager.activity);
        handler.manager.activity = null;
    }
}
