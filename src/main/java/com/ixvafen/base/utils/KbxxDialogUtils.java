/*
 * Singleton that builds AlertDialogs and popup menus and reports results through callbacks. Button
 * presses go to DialogUtilsListener as 1 (confirm) or 0 (cancel), typed text goes to a Consumer,
 * and picks go to each item's own click action. showSingleBtnDialog routes into showDialog with no
 * cancel button and default colours. Closing a dialog by Back or an outside tap calls no callback.
 */
package com.ixvafen.base.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;

import com.ixvafen.base.entity.BottomSheetItem;
import com.ixvafen.base.entity.PopupMenuItem;
import com.ixvafen.base.image.GlideUtils;

import java.util.List;

/** 通用对话框。按钮回调的序号：1 为确认，0 为取消。 */
public class KbxxDialogUtils {
    private static final KbxxDialogUtils INSTANCE = new KbxxDialogUtils();

    private KbxxDialogUtils() {
    }

    public static KbxxDialogUtils getInstance() {
        return INSTANCE;
    }

    /** cancelText 为空时只有确认按钮；颜色为 0 时按钮用默认颜色。 */
    public void showDialog(Context context, String title, String content, boolean cancelable, String cancelText,
                           String sureText, int cancelColor, int sureColor, DialogUtilsListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(sureText, (dialog, which) -> listener.doWhat(1));
        // A null or empty cancelText leaves the dialog with only the confirm button.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, (dialog, which) -> listener.doWhat(0));
        }
        // The button views exist only once show() has run, so colours are applied after it.
        AlertDialog dialog = builder.show();
        // Checks for the negative button, which is absent when cancelText was empty.
        if (cancelColor != 0 && dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        }
        if (sureColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(sureColor);
        }
    }

    public void showSingleBtnDialog(Context context, String title, String content, String btnText,
                                    DialogUtilsListener listener) {
        // Not cancelable, so only the button closes this dialog.
        showDialog(context, title, content, false, "", btnText, 0, 0, listener);
    }

    /** 确认后把输入的文字交给 result；maxLength 限制可输入的字数。 */
    public void showInputDialog(Context context, String title, String content, String defaultText, String hint,
                                int maxLength, Consumer<String> result) {
        EditText editText = new EditText(context);
        editText.setText(defaultText);
        editText.setHint(hint);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The EditText is the dialog's only content besides the message, and it is read when OK is
        // pressed.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.accept(editText.getText().toString()))
                .show();
    }

    /** 选择菜单：点一项即关闭并执行它的动作；cancelable 为 true 时点外面可取消。 */
    public void showBottomSheet(Context context, String title, boolean cancelable, List<BottomSheetItem> items) {
        // Labels are collected in list order, so the index passed to the item listener maps back
        // to the same item.
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) texts[i] = items.get(i).text;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(cancelable)
                .setItems(texts, (dialog, which) -> items.get(which).click.onClick())
                .show();
    }

    /** 长按 view 弹出 items 的菜单，点一项执行它的动作。 */
    public void setViewLongClickPopup(View view, List<PopupMenuItem> items) {
        view.setOnLongClickListener(v -> {
            PopupMenu menu = new PopupMenu(v.getContext(), v);
            // Item id and order are both the list index, which the click listener uses to find the
            // item.
            for (int i = 0; i < items.size(); i++) menu.getMenu().add(0, i, i, items.get(i).text);
            menu.setOnMenuItemClickListener(item -> {
                items.get(item.getItemId()).iClick.onClick();
                return true;
            });
            menu.show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    /**
     * Shows images[position] full screen; a tap closes it. Local paths and URLs both load. The thumbnails, the
     * source view and the remaining arguments are taken for the caller's shape only.
     */
    public void showImagePopup(Context context, List<Object> images, List<ImageView> imageViews, ImageView srcView,
                               int position, List<Object> menus, Object srcUpdater, Object loader) {
        // An out-of-range position shows nothing.
        if (position < 0 || position >= images.size()) return;
        // A plain full-screen dialog on a black theme with the image as its only view.
        android.app.Dialog dialog = new android.app.Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
        // String.valueOf turns each element, path or URL alike, into the string passed to the
        // loader.
        GlideUtils.getInstance().showImg(context, String.valueOf(images.get(position)), imageView);
        dialog.show();
    }
}
