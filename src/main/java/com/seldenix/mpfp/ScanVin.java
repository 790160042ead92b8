/*
 * Scans a barcode with the device camera and returns its text to the activity that started this
 * one. onCreate and onResume open the camera through setCamera, which gives CameraPreview the
 * frame, autofocus and flash callbacks. Each preview frame goes to a zbar ImageScanner, and the
 * first decoded symbol ends the activity through close(true). The previewing flag gates both frame
 * scanning and the autofocus loop. releaseCamera clears it, the scanner and the handler before
 * freeing the camera, and onPause, close and the back key all rely on that.
 */
package com.seldenix.mpfp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.gallebex.mpfp.common.CameraPreview;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScanVin extends Activity
{
    /**
     * Runs once when the class is first loaded, so the native iconv library is loaded before any
     * zbar object in this activity is created.
     */
    static 
    {
        System.loadLibrary("iconv");
    }

    // key to retriev data from result intent
    public static final String scannedTag = "ScannedTag";

    /**
     * Held only between setCamera and releaseCamera; null means no camera is open, which lets
     * setCamera open one again on resume.
     */
    private Camera camera;
    private CameraPreview preview;
    /**
     * Created lazily: setCamera builds it only when the camera failed to open, and otherwise
     * previewCb builds it on the first frame that finds it null, skipping that frame.
     */
    private ImageScanner scanner;

    /**
     * Gates frame scanning and the autofocus loop; cleared while the flash changes, after a scan
     * with a result and on release.
     */
    private boolean previewing = true;

    private RelativeLayout mainLayout;
    /**
     * Stays null until a scan succeeds, so a cancel before any scan returns the extra as null.
     */
    private String scannedVal;

    private Button scanCancel;

    private ToggleButton flash_tbtn;
    private boolean isFlash;

    /**
     * Passed to CameraPreview.setCamera; when invoked it shows the flash toggle only if the camera
     * reports a flash, which can override the package-level check made in onCreate.
     */
    private CameraPreview.FlashSupport flashSupport = new CameraPreview.FlashSupport()
    {

        @Override
        public void flash(boolean isFlashAvailable)
        {
            if (isFlashAvailable)
                flash_tbtn.setVisibility(View.VISIBLE);
            else
                flash_tbtn.setVisibility(View.GONE); 
        }

    };
 
    /**
     * zbar format name for 8-bit grayscale, so the preview bytes are read as luminance only.
     */
    private static final String FORMAT_Y800 = "Y800";

    private Handler autoFocusHandler;

    /**
     * Set while a frame is being decoded, so frames arriving during decoding are skipped.
     */
    private boolean isProcessing;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // hide notification bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // lock screen orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // set content view to be displayed on screen
        setContentView(R.layout.scan_vin);

        mainLayout = (RelativeLayout) findViewById(R.id.layout_main);

        // set scan off by default
        previewing = false;

        scanner = null;

        // create a preview object using CameraPreview class
        preview = new CameraPreview(this, (SurfaceView) findViewById(R.id.cameraPreview));
        preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((FrameLayout) findViewById(R.id.preview)).addView(preview);
        preview.setKeepScreenOn(true);

        // Opens the camera now; the onResume call that follows finds camera set and does nothing.
        setCamera();

        // check if there is a flash available or not
        isFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        flash_tbtn = (ToggleButton) findViewById(R.id.flash_tbtn);
        // Initial visibility comes from the device feature; flashSupport may change it once
        // CameraPreview has the camera.
        if (isFlash)
            flash_tbtn.setVisibility(View.VISIBLE);
        else
            flash_tbtn.setVisibility(View.GONE);

        flash_tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                if (null != preview)
                {
                    // Frames are ignored while the flash mode changes, and scanning resumes right
                    // after.
                    previewing = false;
                    preview.flash(isChecked);
                    previewing = true;
                }

            }
        });

        scanCancel = (Button) findViewById(R.id.scan_cancel_btn);
        scanCancel.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                close(false);
            }
        });

    }

    private void setCamera()
    {
        // Runs only with a preview and no open camera, so the calls from onCreate and onResume
        // open it once.
        if (preview != null && camera == null)
        {
            releaseCamera();

            try
            {
                // Camera.open() returns the first back-facing camera, or null when there is none;
                // a camera held elsewhere throws a RuntimeException, caught below.
                camera = Camera.open(); // attempt to get a Camera instance
                if (camera == null)
                    showPopUp();

                // Made visible even when opening failed, behind the dialog.
                mainLayout.setVisibility(View.VISIBLE);
            }
            catch (RuntimeException e)
            {
                showPopUp();
            }

            if (camera != null)
            {
                // Create our Preview view and set it as the content of our
                // activity.
                preview.setCamera(camera, previewCb, autoFocusCB, flashSupport);
                // Created on the UI thread, so delayed autofocus runs are posted back to that
                // thread.
                autoFocusHandler = new Handler();
                previewing = true;

            }
            else if (null == scanner)
            {
                // Density 3 on symbol type 0 applies to all symbologies and makes zbar sample
                // every third pixel row and column, trading thoroughness for speed.
                scanner = new ImageScanner();
                scanner.setConfig(0, Config.X_DENSITY, 3);
                scanner.setConfig(0, Config.Y_DENSITY, 3);
            }
        }
    }

    private void showPopUp()
    {
        // The dialog's only button finishes the activity, so a device without a usable camera
        // leaves this screen.
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(getString(R.string.alert_dialog_title));
        dlg.setMessage(getString(R.string.camera_disabled));
        dlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                finish();

                dialog.dismiss();
            }
        });
        dlg.show();
    }

    private void releaseCamera()
    {
        if (camera != null)
        {
            // Clearing previewing first turns any late frame or autofocus callback into a no-op;
            // the scanner and handler are dropped so the next open starts fresh.
            previewing = false;
            autoFocusHandler = null;
            scanner = null;
            // The preview gets the camera with no callbacks before the preview stops, then null
            // before camera.release(), so the release comes last.
            preview.setCamera(camera, null, null, null);
            camera.stopPreview();
            preview.setCamera(null, null, null, null);
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reopens the camera after onPause released it.
        setCamera();
    }

    @Override
    protected void onPause()
    {
        // Releases before super.onPause so the camera is not held while paused.
        releaseCamera();

        super.onPause();
    }

    /**
     * Shared exit for Cancel, back and a successful scan; it releases the camera before finishing.
     * The extra is put for either result code and holds scannedVal.
     */
    private void close(boolean barcodeScanned)
    {
        releaseCamera();

        Intent intent = new Intent();

        intent.putExtra(scannedTag, scannedVal);

        if (barcodeScanned)
            setResult(RESULT_OK, intent);
        else
            setResult(RESULT_CANCELED, intent);

        finish();

    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;

        switch (keyCode)
        {
        // Back behaves like Cancel and returns RESULT_CANCELED instead of running the default
        // handling.
        case KeyEvent.KEYCODE_BACK:
        {
            close(false);
            result = true;
            break;
        }
        default:
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    // Mimic continuous auto-focusing
    private AutoFocusCallback autoFocusCB = new AutoFocusCallback()
    {
        public void onAutoFocus(boolean success, Camera camera)
        {
            // Each completed focus schedules the next one a second later; the loop stops once
            // previewing is cleared or the handler is dropped.
            if (previewing && null != autoFocusHandler)
                autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private Runnable doAutoFocus = new Runnable()
    {
        public void run()
        {
            // Checks previewing and the camera again because the run is delayed and the camera may
            // have been released in the meantime.
            if (previewing && null != camera && autoFocusCB != null)
            {
                camera.autoFocus(autoFocusCB);
            }
        }
    };

    private PreviewCallback previewCb = new PreviewCallback()
    {
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            if (previewing && !isProcessing)
            {
                isProcessing = true;

                Camera.Parameters parameters = camera.getParameters();
                if (parameters != null)
                {
                    Size size = parameters.getPreviewSize();

                    if (size != null)
                    {
                        // The camera's preview size gives the image dimensions: 640 by 480, for
                        // example, describes 307200 luminance bytes.
                        Image barcode = new Image(size.width, size.height, FORMAT_Y800);
                        barcode.setData(data);
                        /* Scan for barcode */
                        if (scanner != null)
                        {

                            // scanImage returns the count of decoded symbols; only zero leaves
                            // previewing set, so the next frame is scanned.
                            int result = scanner.scanImage(barcode);

                            // Continue scanning if there is no result
                            if (result != 0)
                            {
                                // Stops further frames from being scanned before the result is
                                // read.
                                previewing = false;
                                scannedVal = "";

                                SymbolSet syms = scanner.getResults();
                                // Only the first symbol is used: close(true) returns it and break
                                // ends the loop.
                                for (Symbol sym : syms)
                                {
                                    scannedVal = sym.getData();

                                    // send result back and close
                                    close(true);
                                    break;

                                }
                            }
                        }
                        else
                        {
                            // Builds the missing scanner with the same density settings as
                            // setCamera; this frame is not scanned.
                            scanner = new ImageScanner();
                            scanner.setConfig(0, Config.X_DENSITY, 3);
                            scanner.setConfig(0, Config.Y_DENSITY, 3);
                        }
                    }
                }
                // Cleared even after close(true), so the flag never stays set.
                isProcessing = false;
            }
        }
    };
}
