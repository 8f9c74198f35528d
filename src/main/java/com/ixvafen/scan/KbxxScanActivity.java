/*
 * Scans a QR code with the back camera and acts on it. After the camera permission is granted,
 * startCamera binds a preview and an image analyzer to this activity's lifecycle. analyze runs on
 * one background thread, decodes the luminance plane with zxing and posts any text to onScanned on
 * the main thread. onScanned takes only the first text: https addresses whose host
 * KbxxDomainManager.isTrustedHost accepts are fetched as a ScanResult and routed by type, and
 * anything else is toasted. The analyzer thread is shut down in onDestroy.
 */
package com.ixvafen.scan;

import android.Manifest;
import android.net.Uri;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.TorchState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixvafen.base.config.KbxxDomainManager;
import com.ixvafen.base.endpoint.entity.UserDetailMenu;
import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.base.utils.KbxxLogUtils;
import com.ixvafen.base.utils.KbxxPermissions;
import com.ixvafen.scan.databinding.ActScanLayoutBinding;
import com.ixvafen.scan.entity.ScanResult;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;
import router.AppRouter;

/**
 * The scanner ("im_scan_show"): a CameraX preview whose analyzer reads the first QR code (zxing). An https text on
 * the app's own API host is asked of the server as a ScanResult; type "loginConfirm" goes on to confirm the web
 * login with data.auth_code, type "userInfo" (a user's QR card) opens that user's page with data.uid. Any other text is
 * shown in a toast.
 */
public class KbxxScanActivity extends KbxxBaseActivity<ActScanLayoutBinding> {
    /**
     * One thread, so frames are decoded one at a time and analyze never runs concurrently with
     * itself.
     */
    private final ExecutorService analyzerExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null until binding succeeds; the flash button does nothing before then.
     */
    private Camera camera;
    /**
     * Read and written only on the main thread, because analyze hands texts over with
     * runOnUiThread, so it needs no locking.
     */
    private boolean scanned;

    interface ScanService {
        @GET
        Observable<ScanResult> scan(@Url String url);
    }

    @Override
    public ActScanLayoutBinding getViewBinding() {
        return ActScanLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initListener() {
        imVBinding.backIv.setOnClickListener(v -> finish());
        imVBinding.ivFlash.setOnClickListener(v -> {
            if (camera == null) return;
            // The torch LiveData may not hold a value yet. Null or any state other than ON turns
            // the torch on, and ON turns it off.
            Integer torch = camera.getCameraInfo().getTorchState().getValue();
            camera.getCameraControl().enableTorch(torch == null || torch != TorchState.ON);
        });
    }

    @Override
    public void initView() {
        String desc = String.format(getString(R.string.scan_camera_permissions_desc), getString(com.ixvafen.base.ui.R.string.app_name));
        KbxxPermissions.getInstance().checkPermissions(new KbxxPermissions.IPermissionResult() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) startCamera();
            }

            @Override
            public void clickResult(boolean isAgree) {
                finish();
            }
        }, this, desc, Manifest.permission.CAMERA);
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, where bindToLifecycle must be called. By then
        // the future has completed, so future.get() does not block.
        future.addListener(() -> {
            try {
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(imVBinding.previewView.getSurfaceProvider());
                ImageAnalysis analysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
                analysis.setAnalyzer(analyzerExecutor, this::analyze);
                camera = future.get().bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
            } catch (Exception e) {
                // No usable camera: the screen stays without a preview.
                KbxxLogUtils.e("KbxxScanActivity", "camera not started: " + e);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /** Reads the luminance plane of a YUV frame; the first decoded text goes to onScanned on the main thread. */
    private void analyze(ImageProxy image) {
        try {
            // Plane 0 of the camera's YUV frame holds the luminance, which is all the QR reader
            // needs.
            ImageProxy.PlaneProxy plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            // Row stride, not width, is the data width, because rows can be padded. A
            // 640-pixel-wide frame with stride 704 is read with data width 704 and cropped to 640
            // from the left.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, plane.getRowStride(),
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            runOnUiThread(() -> onScanned(text));
        } catch (ReaderException ignored) {
            // No QR code in this frame.
        } finally {
            // Closing in finally is required for CameraX to deliver the next frame; a missed close
            // would stall analysis.
            image.close();
        }
    }

    /** Handles one decoded text; later ones are ignored. */
    public void onScanned(String text) {
        if (scanned) return;
        // Set before any check, so a text that is only toasted also ends handling for this screen.
        scanned = true;
        Uri uri = Uri.parse(text);
        // A text that is not a URL parses with a null scheme and falls into the toast branch.
        if (!"https".equals(uri.getScheme()) || !KbxxDomainManager.isTrustedHost(uri.getHost())) {
            showToast(text);
            return;
        }
        // The scanned text itself is the GET URL; only the two known result types close the
        // screen.
        new KbxxBaseModel().request(KbxxBaseModel.createService(ScanService.class).scan(text), new IRequestResultListener<ScanResult>() {
            @Override
            public void onSuccess(ScanResult result) {
                if ("loginConfirm".equals(result.type)) {
                    AppRouter.getInstance().invoke("web_login_confirm", (String) result.data.get("auth_code"));
                    finish();
                } else if ("userInfo".equals(result.type)) {
                    AppRouter.getInstance().invoke("show_user_detail_activity",
                            new UserDetailMenu(KbxxScanActivity.this, (String) result.data.get("uid")));
                    finish();
                } else {
                    showToast(text);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the analyzer thread; a frame already being decoded still runs to its end.
        analyzerExecutor.shutdown();
        super.onDestroy();
    }
}
