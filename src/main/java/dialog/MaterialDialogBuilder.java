/*
 * Builds an appcompat AlertDialog styled as a Material dialog. The constructor wraps the caller's
 * context in the Material overlay plus an optional dialog theme, reads the background insets and
 * prepares a surface-coloured shape drawable. The chainable setters forward to the base builder
 * and narrow the return type, except setBackground, which replaces the stored drawable. create()
 * ties these together: it builds the dialog, then installs the background inset by the stored Rect
 * as the window background and adds a touch listener given the same Rect. Any change to the
 * background therefore has to happen before create().
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.InsetDialogOnTouchListener;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.MaterialShapeDrawable;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import androidx.appcompat.view.ContextThemeWrapper;

public class MaterialDialogBuilder extends AlertDialog.Builder {
    /**
     * The default style attribute and style resource go together to the overlay wrapper, the inset
     * lookup and the shape drawable, so all three read the same style.
     */
    public static final int defStyleAttr = R.attr.alertDialogStyle;
    public static final int defStyleRes = R.style.MaterialAlertDialog_MaterialComponents;
    /**
     * Theme attribute whose resolved value, when non-zero, is stacked as an extra overlay and also
     * serves as the dialog theme when the caller passes 0.
     */
    public static final int overlayThemeAttr = R.attr.materialAlertDialogTheme;
    /**
     * Drawable that create() insets and installs as the window background; it is read only at
     * create time, so setBackground after that has no effect on an existing dialog.
     */
    public Drawable background;
    /**
     * Physical-side insets fixed at construction and shared by the background wrapper and the
     * touch listener.
     */
    public final Rect insets;

    /**
     * A theme id of 0 defers the choice to resolveTheme.
     */
    public MaterialDialogBuilder(Context context) {
        this(context, 0);
    }

    public MaterialDialogBuilder(Context context, int themeResId) {
        // Both helper calls see the caller's original context, so the overlay attribute is looked
        // up before any wrapping.
        super(MaterialDialogBuilder.wrapContext(context), MaterialDialogBuilder.resolveTheme(context, themeResId));
        // From here on, context is the base builder's themed context, so every attribute below
        // resolves against the overlay themes.
        context = this.getContext();
        Resources.Theme theme = context.getTheme();
        // Insets come back with the right-to-left swap already applied.
        this.insets = DialogInsets.resolveInsets(context, defStyleAttr, defStyleRes);
        // The theme background colour (Material 1.4.0 has no backgroundTint in this style).
        int surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, this.getClass().getCanonicalName());
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(context, null, defStyleAttr, defStyleRes);
        // The elevation overlay is set up here, but the real elevation is only applied in
        // create(), once the decor view exists.
        materialShapeDrawable.initializeElevationOverlay(context);
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(surfaceColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypedValue typedValue = new TypedValue();
            // On API 28 and later the platform dialogCornerRadius attribute, resolved with
            // references followed, may override the style's corner size.
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
            // The dimension is computed before its type is checked, but it is used only when the
            // check below passes.
            float cornerRadius = typedValue.getDimension(this.getContext().getResources().getDisplayMetrics());
            // Only a non-negative dimension value overrides the corner size.
            if (typedValue.type == TypedValue.TYPE_DIMENSION && cornerRadius >= 0.0f) {
                materialShapeDrawable.setCornerSize(cornerRadius);
            }
        }
        this.background = materialShapeDrawable;
    }

    /**
     * Applies the Material overlay for the dialog style first, then stacks the overlay theme on
     * top with a ContextThemeWrapper; when that theme resolves to 0 the Material-wrapped context
     * is returned alone.
     */
    public static Context wrapContext(Context context) {
        int overlayTheme = MaterialDialogBuilder.resolveOverlayTheme(context);
        Context themedContext = MaterialThemeOverlay.wrap(context, null, defStyleAttr, defStyleRes);
        if (overlayTheme == 0) {
            return themedContext;
        }
        return new ContextThemeWrapper(themedContext, overlayTheme);
    }

    /**
     * Returns the resource id held in the resolved attribute's data, or 0 when the attribute is
     * absent; callers treat 0 as "no theme".
     */
    public static int resolveOverlayTheme(Context context) {
        TypedValue typedValue = MaterialAttributes.resolve(context, overlayThemeAttr);
        if (typedValue == null) {
            return 0;
        }
        return typedValue.data;
    }

    /**
     * An explicit non-zero theme wins; only 0 falls back to the overlay attribute, which may
     * itself yield 0.
     */
    public static int resolveTheme(Context context, int themeResId) {
        if (themeResId == 0) {
            return MaterialDialogBuilder.resolveOverlayTheme(context);
        }
        return themeResId;
    }

    /**
     * Each override below casts the base builder's result to this type so calls can chain into
     * setBackground; the cast holds because the base setters return this same builder.
     */
    @Override
    public MaterialDialogBuilder setAdapter(ListAdapter listAdapter, DialogInterface.OnClickListener onClickListener) {
        return (MaterialDialogBuilder) super.setAdapter(listAdapter, onClickListener);
    }

    @Override
    public MaterialDialogBuilder setCancelable(boolean cancelable) {
        return (MaterialDialogBuilder) super.setCancelable(cancelable);
    }

    @Override
    public MaterialDialogBuilder setCustomTitle(View view) {
        return (MaterialDialogBuilder) super.setCustomTitle(view);
    }

    @Override
    public AlertDialog create() {
        // The base dialog is built first so its window and decor view exist for the steps below.
        AlertDialog alertDialog = super.create();
        Window window = alertDialog.getWindow();
        View view = window.getDecorView();
        Drawable drawable = this.background;
        // Only a MaterialShapeDrawable takes the decor view's elevation; a custom drawable passed
        // to setBackground is used as given.
        if (drawable instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) drawable).setElevation(ViewCompat.getElevation(view));
        }
        // Wrapping in an InsetDrawable keeps the background inside the insets instead of filling
        // the whole window.
        window.setBackgroundDrawable(DialogInsets.insetDrawable(this.background, this.insets));
        // The listener gets the same insets used for drawing, so touch handling matches the
        // visible background.
        view.setOnTouchListener(new InsetDialogOnTouchListener(alertDialog, this.insets));
        return alertDialog;
    }

    @Override
    public MaterialDialogBuilder setIcon(Drawable drawable) {
        return (MaterialDialogBuilder) super.setIcon(drawable);
    }

    @Override
    public MaterialDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
        return (MaterialDialogBuilder) super.setItems(items, onClickListener);
    }

    @Override
    public MaterialDialogBuilder setMessage(int messageId) {
        return (MaterialDialogBuilder) super.setMessage(messageId);
    }

    @Override
    public MaterialDialogBuilder setMessage(CharSequence charSequence) {
        return (MaterialDialogBuilder) super.setMessage(charSequence);
    }

    @Override
    public MaterialDialogBuilder setNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        return (MaterialDialogBuilder) super.setNegativeButton(charSequence, onClickListener);
    }

    @Override
    public MaterialDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        return (MaterialDialogBuilder) super.setOnKeyListener(onKeyListener);
    }

    @Override
    public MaterialDialogBuilder setPositiveButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        return (MaterialDialogBuilder) super.setPositiveButton(charSequence, onClickListener);
    }

    @Override
    public MaterialDialogBuilder setSingleChoiceItems(ListAdapter listAdapter, int checkedItem, DialogInterface.OnClickListener onClickListener) {
        return (MaterialDialogBuilder) super.setSingleChoiceItems(listAdapter, checkedItem, onClickListener);
    }

    @Override
    public MaterialDialogBuilder setTitle(int titleId) {
        return (MaterialDialogBuilder) super.setTitle(titleId);
    }

    /**
     * Not an override: it only stores the drawable, which takes effect at the next create() call.
     */
    public MaterialDialogBuilder setBackground(Drawable drawable) {
        this.background = drawable;
        return this;
    }

    @Override
    public MaterialDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener onClickListener) {
        return (MaterialDialogBuilder) super.setNegativeButton(textId, onClickListener);
    }

    @Override
    public MaterialDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener onClickListener) {
        return (MaterialDialogBuilder) super.setPositiveButton(textId, onClickListener);
    }

    @Override
    public MaterialDialogBuilder setTitle(CharSequence charSequence) {
        return (MaterialDialogBuilder) super.setTitle(charSequence);
    }

    @Override
    public MaterialDialogBuilder setView(View view) {
        return (MaterialDialogBuilder) super.setView(view);
    }
}
