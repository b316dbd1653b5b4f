/*
 * Runnable that checkUpdate runs on the IO executor. It starts the version request and passes
 * itself to VersionCheckHandler, so the response can reach the presenter and context.
 */
package com.cynoza.tv.ui.player;

import android.content.Context;

import com.tv.cache.api.ApiService;

class UpdateCheckTask implements Runnable {

    final PlayerPresenter presenter;
    final Context context;

    UpdateCheckTask(PlayerPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void run() {
        ApiService.checkAppVersion(new VersionCheckHandler(this));
    }
}
