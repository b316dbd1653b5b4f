/*
 * Callback pair for a cancel or confirm choice.
 */
package com.cynoza.tv.ui.live.callback;

public interface ActionListener {
    void onCancel();

    void onConfirm();
}
