/*
 * Base activity that orders subclass setup. onCreate stores the shared ChannelViewModel in
 * cacheManager, then calls initViews, where a subclass sets its layout. setContentView then
 * triggers onContentChanged, which calls setupContent once the views exist.
 */
package com.cynoza.tv;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tv.cache.channel.ChannelViewModel;

public abstract class NormalActivity extends AppCompatActivity {
    protected ChannelViewModel cacheManager;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        setupContent();
    }

    protected abstract void setupContent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheManager = ChannelViewModel.getInstance();
        initViews();
    }

    protected abstract void initViews();

}
