/*
 * A plain holder for the arguments of one image edit: the activity to open it from, the source
 * path, whether and where to save, a caller-supplied position, and the callback. The constructor
 * sets every field with no checks or defaults.
 */
package com.ixvafen.base.image;

import android.app.Activity;
import android.graphics.Bitmap;

/** 打开图片编辑（AppRouter "edit_img"）的参数：编辑 path 处的图，完成后回调编辑结果与保存路径。 */
public class EditImgMenu {
    public Activity activity;
    // 完成时是否另存到相册
    public boolean isSaveToAlbum;
    public String path;
    // 编辑结果的保存路径，null 为默认
    public String savePath;
    public int position;
    public IEditBack iBack;

    public EditImgMenu(Activity activity, boolean isSaveToAlbum, String path, String savePath, int position, IEditBack iBack) {
        this.activity = activity;
        this.isSaveToAlbum = isSaveToAlbum;
        this.path = path;
        this.savePath = savePath;
        this.position = position;
        this.iBack = iBack;
    }

    public interface IEditBack {
        void onBack(Bitmap bitmap, String path);
    }
}
