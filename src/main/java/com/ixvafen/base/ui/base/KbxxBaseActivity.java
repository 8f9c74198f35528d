/*
 * Base for pages that pair a shared title bar with a view-binding body and run a fixed start-up
 * sequence. onCreate registers the page with ActManagerUtils and stacks the title bar above the
 * binding's root in a vertical LinearLayout. It then creates the loading dialog, wires the title
 * bar and runs the subclass hooks. onResume marks the page current and onDestroy unregisters it,
 * while the font scale from KbxxConstants is applied earlier, in attachBaseContext. The remaining
 * methods are helpers for subclasses: toasts, a web page, a confirm dialog, a list adapter and an
 * empty-input check.
 */
package com.ixvafen.base.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixvafen.base.config.KbxxConstants;
import com.ixvafen.base.ui.R;
import com.ixvafen.base.ui.act.KbxxWebViewActivity;
import com.ixvafen.base.ui.databinding.ImTitleBarLayoutBinding;
import com.ixvafen.base.utils.ActManagerUtils;
import com.ixvafen.base.utils.DialogUtilsListener;
import com.ixvafen.base.utils.KbxxDialogUtils;

/**
 * 页面基类：标题栏在上、getViewBinding() 的内容在下。没有重写 setTitle(TextView) 的页面自带标题，标题栏隐藏。
 * 钩子顺序：initData(Bundle)、initPresenter、initView、initListener、initData()（页面在 initView 里用 initPresenter 备好的对象）。
 */
public abstract class KbxxBaseActivity<B extends ViewBinding> extends AppCompatActivity {
    /**
     * Set once in onCreate from getViewBinding(), and null before that.
     */
    protected B imVBinding;
    /**
     * Created in onCreate before any hook runs, so hooks may show or dismiss it.
     */
    protected ProgressDialog loadingPopup;
    /**
     * Inflated in onCreate before initTitleBar, which along with setTitle relies on it being set.
     */
    private ImTitleBarLayoutBinding titleBinding;

    /**
     * Called once in onCreate before every hook, and returns the binding whose root fills the area
     * under the title bar.
     */
    public abstract B getViewBinding();

    /** Pages are built with the font scale the font settings store (KbxxConstants). */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Overrides only when the stored scale differs. applyOverrideConfiguration must run before
        // the activity's resources are first used, which is why it sits here rather than in
        // onCreate.
        if (KbxxConstants.getFontScale() != base.getResources().getConfiguration().fontScale) {
            Configuration configuration = new Configuration();
            configuration.fontScale = KbxxConstants.getFontScale();
            applyOverrideConfiguration(configuration);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the manager holds the page for its whole
        // life.
        ActManagerUtils.getInstance().addActivity(this);
        // getViewBinding runs before any hook, so it cannot depend on state set in initData or
        // initPresenter.
        imVBinding = getViewBinding();
        titleBinding = ImTitleBarLayoutBinding.inflate(getLayoutInflater());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The title takes its wrapped height. The body, given MATCH_PARENT in a vertical
        // LinearLayout, fills what is left below it.
        root.addView(titleBinding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(imVBinding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root);
        loadingPopup = new ProgressDialog(this);
        // The title bar is wired before the hooks, so an overridden setTitle or icon getter runs
        // before initData(Bundle) and cannot use anything the hooks set up.
        initTitleBar();
        toggleStatusBarMode();
        initData(savedInstanceState);
        initPresenter();
        initView();
        initListener();
        initData();
    }

    private void initTitleBar() {
        // The back icon passes 1 to backListener, and the default backListener just finishes the
        // page.
        titleBinding.backIv.setOnClickListener(v -> backListener(1));
        int rightRes = getRightIvResourceId(titleBinding.titleRightIv);
        // A resource id of 0 hides the icon; the default getters return 0, so both right icons
        // start GONE.
        titleBinding.titleRightIv.setVisibility(rightRes == 0 ? View.GONE : View.VISIBLE);
        if (rightRes != 0) {
            titleBinding.titleRightIv.setImageResource(rightRes);
        }
        int rightLeftRes = getRightIvLeftResourceId(titleBinding.titleRightIvLeft);
        titleBinding.titleRightIvLeft.setVisibility(rightLeftRes == 0 ? View.GONE : View.VISIBLE);
        if (rightLeftRes != 0) {
            titleBinding.titleRightIvLeft.setImageResource(rightLeftRes);
        }
        titleBinding.titleRightIv.setOnClickListener(v -> rightLayoutClick());
        titleBinding.titleRightIvLeft.setOnClickListener(v -> rightLeftLayoutClick());
        // The text button starts hidden, but its click is still routed to rightButtonClick.
        titleBinding.titleRightBtn.setVisibility(View.GONE);
        titleBinding.titleRightBtn.setOnClickListener(v -> rightButtonClick());
        titleBinding.titleRightLoadingIv.setVisibility(View.GONE);
        // Runs last, so the default override hides the whole bar after it has been set up.
        setTitle(titleBinding.titleCenterTv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActManagerUtils.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActManagerUtils.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** 不重写时隐藏标题栏（页面用自己的标题）。 */
    public void setTitle(TextView titleTv) {
        titleBinding.getRoot().setVisibility(View.GONE);
    }

    public void initData() {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initPresenter() {
    }

    /** 标题栏右侧图标；0 表示不显示。 */
    public int getRightIvResourceId(ImageView rightIv) {
        return 0;
    }

    /** 右侧第二个图标；0 表示不显示。 */
    public int getRightIvLeftResourceId(ImageView rightIvLeft) {
        return 0;
    }

    public void rightLayoutClick() {
    }

    public void rightLeftLayoutClick() {
    }

    public void rightButtonClick() {
    }

    public void backListener(int type) {
        finish();
    }

    public void toggleStatusBarMode() {
    }

    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showWebView(String url) {
        Intent intent = new Intent(this, KbxxWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /** 确认对话框；确认时 listener 收到 1，取消时收到 0。 */
    public void showDialog(String content, DialogUtilsListener listener) {
        // The title and both button labels come from string resources, and the listener is handed
        // straight to KbxxDialogUtils.
        KbxxDialogUtils.getInstance().showDialog(this, getString(R.string.str_base_tips), content, true,
                getString(R.string.cancel), getString(R.string.sure), 0, 0, listener);
    }

    public void initAdapter(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        // Every call replaces the layout manager with a new vertical LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /** 输入为空时提示 tipsResId 并返回 true。 */
    public boolean checkEditInputIsEmpty(EditText editText, @StringRes int tipsResId) {
        // TextUtils.isEmpty is true only for null or zero length, so input made only of spaces
        // counts as filled and returns false.
        if (TextUtils.isEmpty(editText.getText())) {
            showToast(tipsResId);
            return true;
        }
        return false;
    }
}
