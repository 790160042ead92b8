/*
 * The host's part for ActivityGroups: Robolectric's stock Activity shadow answers getParent() from
 * a field of its own that only its tests set, so an activity started inside an ActivityGroup (by
 * LocalActivityManager) would see no parent. This shadow answers with the parent the framework
 * attached. Registered in src/test/resources/robolectric.properties.
 */
package com.seldenix.mpfp.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;

@Implements(Activity.class)
public class ActivityParentShadow extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	protected Activity getParent() {
		Activity parent = ReflectionHelpers.getField(activity, "mParent");
		return parent != null ? parent : super.getParent();
	}
}
