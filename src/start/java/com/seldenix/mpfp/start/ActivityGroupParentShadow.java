/*
 * The host's part for nested ActivityGroups: an ActivityGroup inside another one (the app's tab
 * bars and tabs) answers getParent() like any activity (see ActivityParentShadow), and
 * getCurrentActivity() from its LocalActivityManager as the framework does (Robolectric's stock
 * ActivityGroup shadow answers it from a field of its own). Registered in
 * src/test/resources/robolectric.properties.
 */
package com.seldenix.mpfp.start;

import org.robolectric.annotation.Implements;

import android.app.ActivityGroup;

@Implements(ActivityGroup.class)
public class ActivityGroupParentShadow extends ActivityParentShadow {
}
