/*
 * Tests of the barcode scanner opened from the login's scan area: a scanned PIN signs in, the
 * torch button follows whether the camera has a flash, Cancel returns nothing and releases the
 * camera, and a camera that fails to open shows a message. CameraHost sets up the camera and
 * native library before the scanner starts and later feeds it preview frames; VinScanTest starts
 * the scanner and returns its result to the login.
 */
package com.seldenix.mpfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ScanVinTest {

	/** A camera another app holds: opening it fails. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * Only the test that names this shadow in its Config uses it; there, every Camera.open
		 * call throws.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		SignedIn.freshProcess();
	}

	/** The scanner started from the login's scan area. */
	static ScanVin fromLogin(MPFPLogin login) throws Exception {
		// The login's scan area is the view clicked to start the scanner.
		return VinScanTest.scanner(login, R.id.layout_scan_crdentials);
	}

	@Test
	public void scannedPinSignsIn() throws Exception {
		// The camera, without a flash, is set up before the scanner starts, so the scanner finds
		// it when opening.
		CameraHost.camera(false);
		MPFPLogin login = Robolectric.buildActivity(MPFPLogin.class).setup().get();
		ScanVin scan = fromLogin(login);
		// The frames carry a Code 39 barcode of the PIN; handing the scan's result back to the
		// login signs in.
		CameraHost.frames(scan, "12345678");
		VinScanTest.back(login, scan);
		assertEquals(MyPlaceForPartsMain.class, StartApp.next(login).getClass());
	}

	@Test
	public void torchShownAndSwitchedWhenTheCameraHasAFlashAndCancelReturnsNothing() throws Exception {
		CameraHost.camera(true);
		MPFPLogin login = Robolectric.buildActivity(MPFPLogin.class).setup().get();
		ScanVin scan = fromLogin(login);
		View torch = scan.findViewById(R.id.flash_tbtn);
		assertEquals(View.VISIBLE, torch.getVisibility());
		torch.performClick();
		// One click on the torch button sets the held camera's flash mode to torch.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraHost.camera(scan).getParameters().getFlashMode());

		scan.findViewById(R.id.scan_cancel_btn).performClick();
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(scan).getResultCode());
		// Cancel finishes with RESULT_CANCELED and leaves the scanner's camera field null.
		assertNull(CameraHost.camera(scan));

		// The second scanner starts on a camera with no flash, so the torch button is hidden.
		CameraHost.camera(false);
		scan = fromLogin(login);
		assertEquals(View.GONE, scan.findViewById(R.id.flash_tbtn).getVisibility());
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void cameraNotAvailableSaysSoAndOkCloses() throws Exception {
		// Only the native library and the camera feature are set up; no camera is configured,
		// since open throws under this shadow.
		CameraHost.nativeIconv();
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		MPFPLogin login = Robolectric.buildActivity(MPFPLogin.class).setup().get();
		ScanVin scan = fromLogin(login);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(scan.getString(R.string.camera_disabled), Shadows.shadowOf(dialog).getMessage().toString());
		// OK on the camera-disabled message, once the looper has idled, finishes the scanner.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scan.isFinishing());
	}
}
