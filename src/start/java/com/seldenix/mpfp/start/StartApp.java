/*
 * The start: does the host's part and no more. It starts the replacement server (stubs/server),
 * points the three install URLs at it, lets ActivityGroups run on SDK 35 under Robolectric,
 * launches the launcher activity, lets the splash run, and for each screen it reaches writes a
 * PNG to target/screens/ and prints the screen's text. The tests share its host methods.
 */
package com.seldenix.mpfp.start;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.gallebex.mpfp.data.Globals;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.WelcomeMyPlaceForParts;
import com.seldenix.mpfp.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static ReplacementServer server;

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	/** The host's part: the replacement server, the install URLs and the SDK-35 flag. */
	public static void prepareHost() throws Exception {
		if (server == null) {
			server = new ReplacementServer();
			server.start();
		}
		String install = server.getAesInstallUrl();
		Globals.PROD_AES_INSTALL_URL = install;
		Globals.TEST_AES_INSTALL_URL = install;
		Globals.BETA_AES_INSTALL_URL = install;
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Lets background tasks finish (at least a second, at most ten) and the main looper run what they posted. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 20 || (i < 200 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || !main.isIdle())); i++) {
			Thread.sleep(50);
			main.idle();
		}
	}

	/** Starts the activity that the given one started last, as the system would. */
	public static Activity next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of every TextView shown in the view tree, one per line. */
	public static String screenText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}

	/** Writes a PNG of the activity's window to target/screens/ and prints the screen's text. */
	public static void shoot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen " + name + " (" + activity.getClass().getSimpleName() + ")");
		System.out.print(screenText(decor));
	}

	@Test
	public void start() throws Exception {
		prepareHost();
		Activity splash = Robolectric.buildActivity(WelcomeMyPlaceForParts.class).setup().get();
		shoot(splash, "01-splash");
		settle();
		Activity screen = next(splash);
		while (screen != null) {
			shoot(screen, "02-" + screen.getClass().getSimpleName());
			if (screen.findViewById(R.id.rb_pri_policy) != null) {
				screen.findViewById(R.id.rb_pri_policy).performClick();
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				shoot(screen, "03-privacy-policy");
			}
			screen = next(screen);
		}
	}
}
