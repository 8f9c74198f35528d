/*
 * Picks a country code from a searchable list. initData calls load, which shows a loading status
 * and asks the presenter for the list. Success arrives at setCountryCode and failure at showError,
 * which offers retry. The full list is kept in all, and every edit of the search text rebuilds the
 * shown list from it, so filtering never narrows an already filtered list.
 */
package com.ixvafen.login.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.login.ChooseCountryCodeAdapter;
import com.ixvafen.login.CountryCodeDisplay;
import com.ixvafen.login.R;
import com.ixvafen.login.databinding.ActChooseAreaCodeLayoutBinding;
import com.ixvafen.login.entity.CountryCodeEntity;
import com.ixvafen.login.entity.VerfiCodeResult;
import com.ixvafen.login.service.LoginContract;
import com.ixvafen.login.service.LoginPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家/地区区号，按输入过滤；选中后以 EXTRA_CODE（如 "0086"）返回 RESULT_OK。
 */
public class ChooseAreaCodeActivity extends KbxxBaseActivity<ActChooseAreaCodeLayoutBinding> implements LoginContract.LoginView {
    public static final String EXTRA_CODE = "code";
    private LoginPresenter presenter;
    private final ChooseCountryCodeAdapter adapter = new ChooseCountryCodeAdapter();
    /**
     * Unfiltered copy of the last loaded list; the adapter only ever holds the matches.
     */
    private final List<CountryCodeEntity> all = new ArrayList<>();

    @Override
    public ActChooseAreaCodeLayoutBinding getViewBinding() {
        return ActChooseAreaCodeLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        imVBinding.searchEt.setHint(R.string.login_search_country);
        imVBinding.countryRetry.setText(R.string.login_retry);
        initAdapter(imVBinding.recyclerView, adapter);
    }

    @Override
    public void initPresenter() {
        presenter = new LoginPresenter(this);
    }

    @Override
    public void initListener() {
        imVBinding.backIv.setOnClickListener(v -> finish());
        imVBinding.countryRetry.setOnClickListener(v -> load());
        adapter.setOnItemClickListener((a, view, position) -> {
            CountryCodeEntity item = adapter.getData().get(position);
            // A code for which CountryCodeDisplay.digits returns null cannot be chosen. The tap is
            // ignored and the screen stays open.
            if (CountryCodeDisplay.digits(item.code) == null) return;
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CODE, item.code));
            finish();
        });
        imVBinding.searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters with the whole current text after each edit, including edits that clear
                // the field.
                filter(s.toString());
            }
        });
    }

    @Override
    public void initData() {
        load();
    }

    private void load() {
        imVBinding.countryStatus.setVisibility(View.VISIBLE);
        imVBinding.countryStatus.setText(R.string.login_loading);
        imVBinding.countryRetry.setVisibility(View.GONE);
        presenter.getCountryCode();
    }

    private void filter(String query) {
        List<CountryCodeEntity> shown = new ArrayList<>();
        for (CountryCodeEntity item : all) {
            if (CountryCodeDisplay.matches(item, query)) shown.add(item);
        }
        adapter.setList(shown);
    }

    @Override
    public void setCountryCode(List<CountryCodeEntity> list) {
        // Clearing before adding makes a retry replace the list instead of appending. A null list
        // leaves it empty.
        all.clear();
        if (list != null) all.addAll(list);
        imVBinding.countryStatus.setVisibility(View.GONE);
        // Reapplies whatever was typed while loading, so the first shown list already matches the
        // search field.
        filter(String.valueOf(imVBinding.searchEt.getText()));
    }

    @Override
    public void showError(String msg) {
        // The message replaces the loading text in the still-visible status view. Retry calls
        // load, which hides the button again and restarts the request.
        imVBinding.countryStatus.setText(msg);
        imVBinding.countryRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public TextView getVerificationCodeBtn() {
        return null;
    }

    @Override
    public EditText getNameEt() {
        // The search field stands in for the name field the contract asks for.
        return imVBinding.searchEt;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
