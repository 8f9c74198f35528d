/*
 * Base for fragments whose view comes from a subclass-supplied view binding rather than the
 * inflater. onCreateView stores the binding as imVBinding and returns its root, and onViewCreated
 * runs the hooks once the view exists. Unlike KbxxBaseActivity, initPresenter runs after initView
 * here.
 */
package com.ixvafen.base.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/** 碎片基类：视图来自 getViewBinding()；钩子顺序 initView、initPresenter、initListener。 */
public abstract class KbxxBaseFragment<B extends ViewBinding> extends Fragment {
    protected B imVBinding;

    public abstract B getViewBinding();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflater and container go unused, so getViewBinding must build the binding itself;
        // it is called again each time the view is recreated.
        imVBinding = getViewBinding();
        return imVBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initPresenter();
        initListener();
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initPresenter() {
    }
}
