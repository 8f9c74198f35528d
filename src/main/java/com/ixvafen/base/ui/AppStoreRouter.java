/*
 * Opens the current app's store details page by sending ACTION_VIEW intents for a fixed list of
 * store URI schemes, stopping at the first one an activity accepts. If every scheme fails, it
 * falls back to a web search page keyed by the package name, and logs any error instead of
 * rethrowing it.
 */
package com.ixvafen.base.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvafen.base.utils.KbxxLogUtils;

/**
 * 应用商店定向打开工具：拉起当前应用的商店详情页。
 * <p>
 * 不同品牌使用不同 scheme；这里依次尝试，全部失败则降级跳转应用商店网页。
 * </p>
 */
public final class AppStoreRouter {

    private AppStoreRouter() {
    }

    /**
     * 尝试打开当前包名对应商店详情页。
     */
    public static void openAppStore(Context context) {
        // A null context returns silently without trying any store.
        if (context == null) {
            return;
        }
        String pkg = context.getPackageName();
        String[] uris = new String[]{
                "market://details?id=" + pkg,
                "appmarket://details?id=" + pkg,
                "mimarket://details?id=" + pkg,
                "oaps://mk/dt?pkg=" + pkg,
                "vivomarket://details?id=" + pkg
        };
        for (String uri : uris) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK lets this start from a non-Activity context, such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException ignore) {
                // 继续尝试下一个
            } catch (Exception e) {
                // Other failures, such as a SecurityException, are logged, and the loop still
                // moves on to the next URI.
                KbxxLogUtils.e("AppStoreRouter", "openAppStore 失败: " + e.getMessage());
            }
        }

        // 最后降级：AppGallery 搜索页
        try {
            // Reached only after every URI has failed; for package a.b the page path ends in
            // /search/a.b.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://appgallery.huawei.com/search/" + pkg));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            KbxxLogUtils.e("AppStoreRouter", "浏览器打开商店失败: " + e.getMessage());
        }
    }
}
