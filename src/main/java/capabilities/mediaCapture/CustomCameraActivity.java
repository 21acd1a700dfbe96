package capabilities.mediaCapture;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ComponentActivity;
import androidx.core.content.ContextCompat;

import com.evrorex.cctvcamerapros.R;
import com.google.common.util.concurrent.ListenableFuture;

import java.lang.ref.WeakReference;

import app.camera.plugin.CameraActionListener;
import app.camera.plugin.CameraStateToggleListener;
import app.camera.plugin.CustomCaptureCapability;
import app.camera.plugin.FlashToggleListener;
import app.camera.plugin.PinchZoomListener;
import app.camera.plugin.TouchFocusListener;
import kotlin.jvm.internal.Ref;

/**
 * The custom camera screen: a CameraX preview with capture, confirm, retake, flash and lens
 * controls, pinch zoom and tap focus. Its result carries the captured image as "imageUri".
 */
public class CustomCameraActivity extends ComponentActivity {
    public Uri capturedImageUri;
    public ImageCapture imageCapture;
    public int flashMode = ImageCapture.FLASH_MODE_OFF;
    public Camera camera;
    public PreviewView viewFinder;
    public Handler frameCaptureHandler;
    public Runnable frameCaptureRunnable;
    public TextView messageView;
    private View captureButton;
    private View confirmButton;
    private View retakeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomCaptureCapability.cachedActivityRef = new WeakReference<>(this);
        setContentView(R.layout.custom_camera);
        viewFinder = findViewById(R.id.view_finder);
        messageView = findViewById(R.id.camera_message);
        captureButton = findViewById(R.id.capture_button);
        confirmButton = findViewById(R.id.confirm_button);
        retakeButton = findViewById(R.id.retake_button);
        ImageButton flashButton = findViewById(R.id.flash_button);

        String overlay = getIntent().getStringExtra("overlayImageUrl");
        if (overlay != null) ((ImageView) findViewById(R.id.overlay)).setImageURI(Uri.parse(overlay));
        if (getIntent().getBooleanExtra("hideCaptureButton", false)) captureButton.setVisibility(View.GONE);

        captureButton.setOnClickListener(new CameraActionListener(this, 2));
        confirmButton.setOnClickListener(new CameraActionListener(this, 0));
        retakeButton.setOnClickListener(new CameraActionListener(this, 1));
        flashButton.setOnClickListener(new FlashToggleListener(this, flashButton));
        Ref.IntRef lens = new Ref.IntRef();
        lens.element = CameraSelector.LENS_FACING_BACK;
        Ref.IntRef savedFlashMode = new Ref.IntRef();
        savedFlashMode.element = flashMode;
        findViewById(R.id.lens_button).setOnClickListener(new CameraStateToggleListener(lens, savedFlashMode, this, flashButton));
        Ref.FloatRef zoom = new Ref.FloatRef();
        zoom.element = 1.0F;
        viewFinder.setOnTouchListener(new TouchFocusListener(new ScaleGestureDetector(this, new PinchZoomListener(this, zoom)), this));

        long interval = getIntent().getLongExtra("frameCaptureInterval", 0);
        if (interval > 0) {
            frameCaptureHandler = new Handler(Looper.getMainLooper());
            frameCaptureRunnable = new Runnable() {
                @Override
                public void run() {
                    captureButton.performClick();
                    if (frameCaptureHandler != null) frameCaptureHandler.postDelayed(this, interval);
                }
            };
            frameCaptureHandler.postDelayed(frameCaptureRunnable, interval);
        }
        startCamera(lens.element);
    }

    /** Binds the preview and the capture use case to the camera of that lens facing. */
    public void startCamera(int lensFacing) {
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        future.addListener(() -> {
            try {
                ProcessCameraProvider provider = future.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(viewFinder.getSurfaceProvider());
                imageCapture = new ImageCapture.Builder().setFlashMode(flashMode).build();
                provider.unbindAll();
                camera = provider.bindToLifecycle(this, new CameraSelector.Builder().requireLensFacing(lensFacing).build(), preview, imageCapture);
            } catch (Exception e) {
                imageCapture = null;
                camera = null;
                showMessage("Camera unavailable: " + e.getMessage());
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /** Shows the captured image's confirm and retake controls, or the capture control again. */
    public void showReview(boolean review) {
        captureButton.setVisibility(review ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(review ? View.VISIBLE : View.GONE);
        retakeButton.setVisibility(review ? View.VISIBLE : View.GONE);
    }

    public void retakePhoto() {
        capturedImageUri = null;
        showReview(false);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
