/*
 * Lets the user crop an image to a square and hands the cropped file's path back to the caller.
 * The image comes from the "path" intent extra. initView fixes a 1:1 ratio, registers both
 * listeners and starts an async load. onImageUriSet sets imageLoaded, which gates the rotate and
 * done buttons. The done button sets cropping and starts an async crop into a temporary JPEG in
 * the cache directory. onCropComplete clears cropping and, on success, finishes with RESULT_OK and
 * the file's path in the "path" extra.
 */
package com.ixvafen.base.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.canhub.cropper.CropImageView;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActCutImgLayoutBinding;

import java.io.File;
import java.io.IOException;

public class KbxxCropImageActivity extends KbxxBaseActivity<ActCutImgLayoutBinding> {

    /**
     * Becomes true only when the async load ends without an error; until then, rotate and done
     * taps do nothing.
     */
    public boolean imageLoaded;

    /**
     * True while a crop is running, so extra taps on done cannot start a second crop into another
     * temp file.
     */
    public boolean cropping;

    @Override
    public ActCutImgLayoutBinding getViewBinding() {
        return ActCutImgLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        imVBinding.cropImageView.setAspectRatio(1, 1);
        imVBinding.cropImageView.setFixedAspectRatio(true);
        imVBinding.cropImageView.setOnSetImageUriCompleteListener(this::onImageUriSet);
        imVBinding.cropImageView.setOnCropImageCompleteListener(this::onCropComplete);
        String stringExtra = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(stringExtra)) {
            // Plain file paths are wrapped; content:/file: strings are already URIs
            Uri uri;
            if (stringExtra.startsWith("content:") || stringExtra.startsWith("file:")) {
                uri = Uri.parse(stringExtra);
            } else {
                uri = Uri.fromFile(new File(stringExtra));
            }
            imVBinding.cropImageView.setImageUriAsync(uri);
        }
    }

    public final void onImageUriSet(CropImageView view, Uri uri, Exception error) {
        imageLoaded = error == null;
        if (error != null) {
            showToast(R.string.avatar_crop_failed);
        }
    }

    public final void onCropComplete(CropImageView view, CropImageView.CropResult result) {
        cropping = false;
        // The async callback can arrive after the activity has started closing; it then skips both
        // setResult and the toast.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (result.isSuccessful() && result.getUriContent() != null) {
            Intent intent = new Intent();
            // getPath returns only the path part of the URI, without its scheme.
            intent.putExtra("path", result.getUriContent().getPath());
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        showToast(R.string.avatar_crop_failed);
    }

    @Override
    public int getRightIvLeftResourceId(ImageView rightIvLeft) {
        return R.mipmap.bg_rotate_large;
    }

    @Override
    public int getRightIvResourceId(ImageView rightIv) {
        return R.mipmap.ic_ab_done;
    }

    @Override
    public void rightLayoutClick() {
        super.rightLayoutClick();
        if (!imageLoaded || cropping) {
            return;
        }
        try {
            File file = File.createTempFile("avatar-", ".jpg", getCacheDir());
            // Set only after the temp file exists; the catch block resets it if starting the crop
            // throws.
            cropping = true;
            // RESIZE_INSIDE scales the square crop down to fit 300x300, saved as JPEG at quality
            // 90.
            imVBinding.cropImageView.croppedImageAsync(Bitmap.CompressFormat.JPEG, 90, 300, 300,
                    CropImageView.RequestSizeOptions.RESIZE_INSIDE, Uri.fromFile(file));
        } catch (IOException | RuntimeException e) {
            cropping = false;
            showToast(R.string.avatar_crop_failed);
        }
    }

    @Override
    public void rightLeftLayoutClick() {
        super.rightLeftLayoutClick();
        if (imageLoaded && !cropping) {
            // Each tap turns the image a further 90 degrees.
            imVBinding.cropImageView.rotateImage(90);
        }
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.crop);
    }
}
