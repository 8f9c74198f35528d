/*
 * Shows the moments feed as a paged list with pull-to-refresh and pull-up loading, backed by the
 * shared MomentsModel. dataList holds every item loaded since the last reset and currentPage the
 * page last requested. A refresh (pull-down, onResume or refreshList) sets the page to 1 and
 * replaces the list, while load-more raises the page and appends. Each successful result is pushed
 * to the adapter as a fresh copy, and after a full reload the empty view and the list swap
 * visibility by whether dataList is empty.
 */
package com.ixvafen.uikit.moments;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvafen.base.ui.base.KbxxBaseFragment;
import com.ixvafen.kongbai.databinding.FragMomentsLayoutBinding;
import com.ixvafen.uikit.moments.service.MomentsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈列表页面
 */
public class MomentsFragment extends KbxxBaseFragment<FragMomentsLayoutBinding> {

    /**
     * Items requested per page, sent as the limit for first and later pages alike.
     */
    private static final int PAGE_SIZE = 20;

    private MomentAdapter adapter;
    /**
     * Accumulates all pages loaded since the last reset; it is cleared only when a page-1 reload
     * succeeds.
     */
    private final List<MomentEntity> dataList = new ArrayList<>();
    /**
     * 1-based page of the most recent request; load-more raises it before asking.
     */
    private int currentPage = 1;

    @Override
    public void initListener() {
        imVBinding.createBtn.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), CreateMomentActivity.class));
        });

        // 下拉刷新
        imVBinding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Reset before the request so the model fetches page 1 and the success branch replaces
            // the list rather than appending to it.
            currentPage = 1;
            loadMoments(() -> refreshLayout.finishRefresh());
        });

        // 上拉加载更多
        imVBinding.refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMoreMoments(() -> refreshLayout.finishLoadMore());
        });
    }

    /**
     * 加载朋友圈列表
     */
    private void loadMoments(Runnable onComplete) {
        MomentsModel.getInstance().getMoments(currentPage, PAGE_SIZE, (code, msg, data) -> {
            // The model passes a non-null list only with code 200, so a failure lands in the else
            // branch, where the message is shown and the old items are kept.
            if (code == 200 && data != null) {
                dataList.clear();
                dataList.addAll(data);
                adapter.setList(new ArrayList<>(dataList));
            } else if (code != 200) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "加载失败: " + msg, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs on success and on failure, so a failed first load over an empty list still
            // shows the empty view.
            updateEmptyView();
            // onResume and refreshList pass null because no refresh animation is running for them
            // to finish.
            if (onComplete != null) {
                onComplete.run();
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMoreMoments(Runnable onComplete) {
        // Example: after page 1 this asks for page 2; if page 2 comes back empty or fails, the
        // decrement below returns to 1 so the next pull asks for page 2 again.
        currentPage++;
        MomentsModel.getInstance().getMoments(currentPage, PAGE_SIZE, (code, msg, data) -> {
            if (code == 200 && data != null && !data.isEmpty()) {
                dataList.addAll(data);
                adapter.setList(new ArrayList<>(dataList));
            } else if (data == null || data.isEmpty()) {
                currentPage--;
            }
            if (onComplete != null) {
                onComplete.run();
            }
        });
    }

    private void updateEmptyView() {
        if (dataList.isEmpty()) {
            imVBinding.emptyView.setVisibility(View.VISIBLE);
            imVBinding.recyclerView.setVisibility(View.GONE);
        } else {
            imVBinding.emptyView.setVisibility(View.GONE);
            imVBinding.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        adapter = new MomentAdapter();
        adapter.setMomentsFragment(this);

        imVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        imVBinding.recyclerView.setAdapter(adapter);

        // Binds whatever dataList already holds and sets visibility to match before any request
        // returns.
        adapter.setList(dataList);
        updateEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新列表数据
        currentPage = 1;
        loadMoments(null);
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // Same reset-and-reload as onResume, callable from outside the fragment.
        currentPage = 1;
        loadMoments(null);
    }

    @Override
    public FragMomentsLayoutBinding getViewBinding() {
        return FragMomentsLayoutBinding.inflate(getLayoutInflater());
    }
}
