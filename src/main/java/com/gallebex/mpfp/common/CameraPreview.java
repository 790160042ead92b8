package com.gallebex.mpfp.common;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Shows the camera preview on the given SurfaceView, passes the frames to the preview callback and
 * switches the torch. Flash support is reported once the surface exists.
 */
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {

	/**
	 * Told whether the camera has a torch.
	 */
	public interface FlashSupport {
		void flash(boolean isFlashAvailable);
	}

	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private Camera camera;
	private PreviewCallback previewCallback;
	private AutoFocusCallback autoFocusCallback;
	private FlashSupport flashSupport;
	private boolean surfaceReady;

	public CameraPreview(Context context, SurfaceView surfaceView) {
		super(context);
		this.surfaceView = surfaceView;
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	/**
	 * With a camera and callbacks the preview starts as soon as the surface exists. Null callbacks
	 * detach them from the camera; a null camera forgets it.
	 */
	public void setCamera(Camera camera, PreviewCallback previewCallback, AutoFocusCallback autoFocusCallback,
			FlashSupport flashSupport) {
		if (camera != null && previewCallback == null)
			camera.setPreviewCallback(null);
		this.camera = camera;
		this.previewCallback = previewCallback;
		this.autoFocusCallback = autoFocusCallback;
		this.flashSupport = flashSupport;
		if (surfaceReady)
			startPreview();
	}

	/**
	 * Switches the torch on or off.
	 */
	public void flash(boolean on) {
		if (camera == null)
			return;
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}

	private void startPreview() {
		if (camera == null || previewCallback == null)
			return;
		try {
			camera.stopPreview();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			if (autoFocusCallback != null)
				camera.autoFocus(autoFocusCallback);
		} catch (IOException e) {
			Log.d("MYPLACE4PARTS", "Camera preview: " + e.getMessage());
		}
		if (flashSupport != null) {
			List<String> modes = camera.getParameters().getSupportedFlashModes();
			flashSupport.flash(modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH));
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
