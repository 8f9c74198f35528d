/*
 * Registers the "edit_img" router endpoint. Given an EditImgMenu with an activity, the endpoint
 * stores the menu in IMGEditActivity.pending and starts that activity from the menu's activity.
 * init must have run before the endpoint is used.
 */
package com.ixvafen.imgeditor;

import android.content.Intent;

import com.ixvafen.base.image.EditImgMenu;

import router.AppRouter;

/**
 * The image editor's start: "edit_img" (an EditImgMenu) opens IMGEditActivity on the menu's image.
 */
public final class KbxxImageEditorApplication {
    private static final KbxxImageEditorApplication INSTANCE = new KbxxImageEditorApplication();

    private KbxxImageEditorApplication() {
    }

    public static KbxxImageEditorApplication getInstance() {
        return INSTANCE;
    }

    public void init() {
        AppRouter.getInstance().registerEndpoint("edit_img", param -> {
            // Any other parameter, or a menu without an activity, is ignored; the endpoint returns
            // null either way.
            if (!(param instanceof EditImgMenu) || ((EditImgMenu) param).activity == null) return null;
            EditImgMenu menu = (EditImgMenu) param;
            // Set before startActivity because IMGEditActivity.onCreate reads it and clears it.
            IMGEditActivity.pending = menu;
            menu.activity.startActivity(new Intent(menu.activity, IMGEditActivity.class));
            return null;
        });
    }
}
