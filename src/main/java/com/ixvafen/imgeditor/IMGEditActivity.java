/*
 * Full-screen editor that takes its EditImgMenu from a static hand-off and decodes the image at no
 * more than 2048 px on the long side. It shows an IMGView above the option bar. The bar's mode
 * group, colour group, undo, cancel and done controls drive that view. Done renders the edited
 * bitmap, writes it as JPEG and reports the bitmap and path through the menu's callback. The menu
 * survives configuration changes as the non-configuration instance.
 */
package com.ixvafen.imgeditor;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.CompoundButtonCompat;

import com.ixvafen.base.image.EditImgMenu;
import com.ixvafen.imgeditor.databinding.ImageEditOptLayoutBinding;
import com.ixvafen.imgeditor.view.IMGView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 图片编辑（"edit_img"）：在图上涂鸦、打马赛克、画箭头、方框、圆圈，可撤销；完成时把结果存为 JPEG（EditImgMenu.savePath，
 * 没有则存到缓存目录）并回调 EditImgMenu.iBack。
 */
public class IMGEditActivity extends AppCompatActivity {
    /** 正在编辑的请求，由 "edit_img" 放入 */
    static EditImgMenu pending;

    public ImageEditOptLayoutBinding options;
    public IMGView imgView;
    private EditImgMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a rotation the retained menu is used, because pending has already been cleared; on
        // first launch pending is read.
        Object retained = getLastCustomNonConfigurationInstance();
        menu = retained instanceof EditImgMenu ? (EditImgMenu) retained : pending;
        // Cleared at once so a later start without a new "edit_img" call finds no stale request.
        pending = null;
        // A missing menu or an undecodable file ends the activity with a toast before any view is
        // built.
        Bitmap image = menu == null ? null : decode(menu.path);
        if (image == null) {
            Toast.makeText(this, R.string.image_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        imgView = new IMGView(this, image);
        options = ImageEditOptLayoutBinding.inflate(getLayoutInflater());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the image take all the space the option bar leaves.
        root.addView(imgView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(options.getRoot());
        setContentView(root);
        // 裁剪与文字还没有
        options.btnClip.setVisibility(View.GONE);
        options.btnText.setVisibility(View.GONE);
        // Any checked id not listed here selects DOODLE.
        options.rgModes.setOnCheckedChangeListener((group, id) -> imgView.setMode(
                id == R.id.rb_mosaic ? IMGView.Mode.MOSAIC : id == R.id.rb_arrow ? IMGView.Mode.ARROW
                        : id == R.id.rb_box ? IMGView.Mode.BOX : id == R.id.rb_round ? IMGView.Mode.ROUND : IMGView.Mode.DOODLE));
        options.cgColors.setOnCheckedChangeListener((group, id) -> {
            // The pen colour is the default colour of the checked button's tint; a button without
            // a tint leaves the current colour unchanged.
            ColorStateList tint = CompoundButtonCompat.getButtonTintList((RadioButton) group.findViewById(id));
            if (tint != null) imgView.setColor(tint.getDefaultColor());
        });
        options.btnUndo.setOnClickListener(v -> imgView.undo());
        options.tvCancel.setOnClickListener(v -> finish());
        options.tvDone.setOnClickListener(v -> done());
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return menu;
    }

    /** 长边不超过 2048 */
    private static Bitmap decode(String path) {
        // The first pass reads only the bounds. A file that is not a decodable image gives no
        // size, and null is returned.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 2048) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Copied to ARGB_8888 so the editor gets that pixel format whatever config the decoder
        // chose.
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    private void done() {
        Bitmap result = imgView.render();
        // With no savePath, a new file under the cache's edit_img folder is used, named with a
        // dashless random UUID.
        File file = menu.savePath != null ? new File(menu.savePath)
                : new File(getCacheDir(), "edit_img/" + UUID.randomUUID().toString().replace("-", "") + ".jpg");
        // Creates the folder on first use; without it the stream below cannot open the file.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A false return from compress becomes an IOException, so it takes the same toast path
            // as a write error and the activity stays open.
            if (!result.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("encode");
        } catch (IOException e) {
            Toast.makeText(this, R.string.image_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback runs before finish, with the rendered bitmap and the saved path.
        if (menu.iBack != null) menu.iBack.onBack(result, file.getPath());
        finish();
    }
}
