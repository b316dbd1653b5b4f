/*
 * Shadows Resources so that the platform's config_defaultInTouchMode reads false while every other
 * boolean comes from the real implementation.
 */
package com.cynoza.tv.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The system's part (named in robolectric.properties): the resources of a TV box, where
 * config_defaultInTouchMode is false. A view not yet in a window reads it as its touch mode, so a
 * dialog's requestFocus before its window shows takes effect as on the box.
 */
@Implements(Resources.class)
public class TvResources extends ShadowResources {

    /**
     * 0 until the first getBoolean looks it up; shared by all Resources instances.
     */
    private static int touchModeId;

    @RealObject
    private Resources real;

    @Implementation
    protected boolean getBoolean(int id) {
        if (touchModeId == 0) {
            // Looked up in the system resources, since it is a framework resource.
            touchModeId = Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");
        }
        // The @Direct reflector call runs the real getBoolean, bypassing this shadow.
        return id != touchModeId && reflector(ResourcesReflector.class, real).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
