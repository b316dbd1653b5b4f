/*
 * LiveMenuDialog calls it with false from onCreate and true from onDestroy.
 */
package com.cynoza.tv.ui.live;

public interface MenuLifecycleListener {

    void onActiveChanged(boolean active);
}
