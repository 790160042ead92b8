package com.seldenix.mpfp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;

/**
 * The host's camera for ScanVin: the native library ScanVin loads, a camera (with or without a
 * torch) through Robolectric's camera shadow, and preview frames holding a Code 39 barcode.
 */
class CameraHost {

	/**
	 * ScanVin loads "iconv", which the device ships as a native library. On this host iconv is part
	 * of the C library, so target/native/libiconv.so (on java.library.path, see pom.xml) points at
	 * the C library this JVM has loaded.
	 */
	static void nativeIconv() throws Exception {
		Path link = Paths.get("target/native/libiconv.so");
		if (Files.exists(link))
			return;
		String libc = null;
		for (String line : Files.readAllLines(Paths.get("/proc/self/maps")))
			if (line.matches(".*/libc[.-][^/]*so.*"))
				libc = line.substring(line.indexOf('/'));
		Files.createDirectories(link.getParent());
		Files.createSymbolicLink(link, new File(libc).toPath());
	}

	/** A device with a back camera; with a torch if flash is true. */
	static void camera(boolean flash) throws Exception {
		nativeIconv();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		Camera camera = Camera.open();
		Shadows.shadowOf(camera.getParameters()).setSupportedFlashModes(
				flash ? new String[] { Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH } : new String[0]);
		camera.release();
	}

	/** The surface of ScanVin's preview comes up, as the window system would do. */
	static void surfaceCreated(Activity scanVin) {
		SurfaceView view = (SurfaceView) scanVin.findViewById(R.id.cameraPreview);
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
			callback.surfaceCreated(holder);
	}

	/** The camera ScanVin holds, or null. */
	static Camera camera(Activity scanVin) {
		return ReflectionHelpers.getField(scanVin, "camera");
	}

	/**
	 * Hands the camera's preview callback Y800 frames holding a Code 39 barcode of text, as a
	 * running preview does, until the scanner lets the camera go (at most three frames).
	 */
	static void frames(Activity scanVin, String text) throws Exception {
		Camera camera = camera(scanVin);
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix bars = new Code39Writer().encode(text, BarcodeFormat.CODE_39, size.width - 40, size.height / 3);
		byte[] y800 = new byte[size.width * size.height];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++) {
				int bx = x - 20, by = y - size.height / 3;
				boolean dark = bx >= 0 && by >= 0 && bx < bars.getWidth() && by < bars.getHeight() && bars.get(bx, by);
				y800[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		for (int i = 0; i < 3 && camera(scanVin) != null; i++)
			Shadows.shadowOf(camera).invokePreviewCallback(y800);
	}
}
