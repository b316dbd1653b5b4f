/*
 * Fragment base class that reports five lifecycle events (onCreate, onCreateView, onResume,
 * onPause and onDestroyView) to PushBridge.sendPushWithTag. Each report uses the tag "live_life",
 * the event name and the simple name of the concrete subclass. The remaining overrides only defer
 * to super and send no report.
 */
package com.tv.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tv.base.app.AppContextHolder;
import com.tv.base.live.PushBridge;

/**
 * 生命周期
 */
public class BaseLifeFragment extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClass() resolves to the runtime subclass, so each screen reports under its own name
        // rather than under BaseLifeFragment.
        PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_life", "onCreate", getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reported before the view exists; super returns null unless a layout id was passed to the
        // Fragment constructor, so subclasses normally override this and return their own view.
        PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_life", "onCreateView", getClass().getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reported after super has run, once the view hierarchy is being released while the
        // fragment instance itself may live on.
        PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_life", "onDestroyView", getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_life", "onPause", getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_life", "onResume", getClass().getSimpleName());
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
