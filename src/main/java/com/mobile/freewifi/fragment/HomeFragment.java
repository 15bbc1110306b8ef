/*
 * Home screen: a paged list of apps from IndexAppRequest in an AppDownloadAdapter, a badge
 * counting active downloads that opens the download manager, and an empty state with a retry
 * button. onActivityCreated builds the list and requests page 1. After that, a scroll listener
 * asks for the next page whenever the last item comes into view. canLoadMore is cleared before
 * each scroll-started request and set again by its callback, so scrolling cannot start a second
 * request while one it started is pending. Loaded rows collect in tasks, whose emptiness decides
 * whether a failure shows the empty state.
 */
package com.mobile.freewifi.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.DownloadManagerActivity;
import com.mobile.freewifi.adapter.AppDownloadAdapter;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;
import com.mobile.freewifi.event.PackageEvent;
import com.mobile.freewifi.report.DownloadManagerReport;
import com.mobile.freewifi.request.IndexAppRequest;
import com.mobile.freewifi.util.AppUtils;
import com.mobile.freewifi.util.GmsUtils;
import com.mobile.freewifi.util.ListUtil;
import com.mobile.freewifi.widget.SemiBoldTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class HomeFragment extends DownloadListenerFragment implements View.OnClickListener {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private TextView downloadCountView;
    private ImageView downloadIconView;
    private RelativeLayout entranceLayout;
    private SemiBoldTextView refreshButton;
    private LinearLayout noDataLayout;
    private AppDownloadAdapter downloadAdapter;
    private RequestManager requestManager;
    private LinearLayoutManager layoutManager;
    /**
     * Collects every row from a successful load; it is cleared only in onActivityCreated, and
     * onFailed shows the empty state only while it is empty.
     */
    private List<DownloadTaskInfo> tasks = new ArrayList<>();
    /**
     * Refilled from DownloaderManager by updateDownloadCount; its size drives the badge.
     */
    private ArrayMap<String, DownloadTaskInfo> downloadingTasks = new ArrayMap<>();
    private int firstVisible;
    private int visibleCount;
    private int totalCount;
    /**
     * Last page requested, starting at 1; it is advanced before each scroll-triggered request and
     * stepped back when that request fails.
     */
    private int page = 1;
    /**
     * Cleared when a scroll starts a request or when a page comes back empty; set again by a
     * non-empty page or by any failure.
     */
    private boolean canLoadMore = true;
    private ImageView refreshView;
    private ProgressBar loadingProgress;
    private TextView loadingText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_discovery_home, null);
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard keeps a view created again for the same instance from registering twice with
        // EventBus, which would throw, since unregister happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews(view);
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.download_recycler_home);
        entranceLayout = (RelativeLayout) view.findViewById(R.id.download_manager_entrance);
        downloadCountView = (TextView) view.findViewById(R.id.discovery_download_count);
        downloadIconView = (ImageView) view.findViewById(R.id.discovery_download_icon);
        noDataLayout = (LinearLayout) view.findViewById(R.id.discovery_no_data_layout);
        refreshView = (ImageView) view.findViewById(R.id.discovery_refresh);
        loadingProgress = (ProgressBar) view.findViewById(R.id.download_refresh_loading);
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        refreshButton = (SemiBoldTextView) view.findViewById(R.id.refresh_btn);
        // The download-manager entrance is clickable only outside a Google Play build;
        // updateDownloadCount also does nothing in a Play build.
        if (!GmsUtils.isGooglePlayBuild()) {
            entranceLayout.setOnClickListener(this);
        }
        refreshButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestManager = Glide.with(this);
        // setupRecyclerView must run before loadPage, because the load callback writes into
        // downloadAdapter and the views bound in onViewCreated.
        setupRecyclerView();
        updateDownloadCount();
        // The first page is requested here on activity creation, whatever the visibility, not
        // through onLazyLoad. A view made again starts its paging over with a new adapter.
        page = 1;
        tasks.clear();
        loadPage(1);
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getItemAnimator().setChangeDuration(0L);
        downloadAdapter = new AppDownloadAdapter(getActivity());
        recyclerView.setAdapter(downloadAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                totalCount = layoutManager.getItemCount();
                visibleCount = layoutManager.getChildCount();
                // Example: first visible 12 with 8 children out of 20 items gives 20 >= 20, so
                // page moves from 1 to 2 and page 2 is requested; the cleared flag keeps further
                // scroll events from asking for page 3 until page 2 answers.
                if (canLoadMore && firstVisible + visibleCount >= totalCount) {
                    canLoadMore = false;
                    loadPage(++page);
                }
            }
        });
    }

    private void updateDownloadCount() {
        // Skips all badge work when the fragment is gone or in a Google Play build.
        if (!AppUtils.isFragmentAlive(this) || GmsUtils.isGooglePlayBuild()) return;
        downloadingTasks = DownloaderManager.getInstance().getActiveTaskInfos();
        // Example: 0 active tasks hides the count, 42 shows "42", and 100 or more shows "...", so
        // the badge never shows more than two digits; the icon itself is always made visible.
        int taskSize = downloadingTasks.size();
        downloadIconView.setVisibility(View.VISIBLE);
        if (taskSize == 0) {
            downloadCountView.setVisibility(View.GONE);
        } else if (taskSize > 99) {
            downloadCountView.setVisibility(View.VISIBLE);
            downloadCountView.setText("...");
        } else {
            downloadCountView.setVisibility(View.VISIBLE);
            downloadCountView.setText(taskSize + "");
        }
    }

    private void loadPage(final int pageNumber) {
        // The anonymous callback captures pageNumber for use on failure; apart from
        // onActivityCreated, page changes only in the scroll listener and in onFailed.
        IndexAppRequest.send(getContext(), pageNumber, new IndexAppRequest.IHomeAppCallback() {
            @Override
            public void onSuccess(List<DownloadTaskInfo> datas) {
                if (!AppUtils.isFragmentAlive(HomeFragment.this)) return;
                // When ListUtil does not report the result as non-empty, paging stops and the
                // adapter shows its no-more state; only a later callback can set canLoadMore
                // again.
                if (!ListUtil.isNotEmpty(datas)) {
                    canLoadMore = false;
                    downloadAdapter.setNoMore();
                } else {
                    // A non-empty page is kept in tasks and appended to the adapter, and the list
                    // replaces any empty state shown before.
                    tasks.addAll(datas);
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    downloadAdapter.addTasks(datas);
                    canLoadMore = true;
                }
            }

            @Override
            public void onFailed() {
                if (!AppUtils.isFragmentAlive(HomeFragment.this)) return;
                // Re-enables paging and steps back so the next scroll asks for the failed page again.
                // The empty state appears only when nothing has loaded yet, so rows already shown
                // stay on screen.
                canLoadMore = true;
                // Example: page 3 fails, so page becomes 2 and the next scroll raises it to 3
                // again; a failed page 1 leaves page at 1.
                if (pageNumber > 1) {
                    page = pageNumber - 1;
                }
                if (tasks.isEmpty()) {
                    showEmptyState();
                }
            }
        });
    }

    /**
     * Runs only after a failure while nothing has loaded: it hides the list and swaps the no-data
     * layout from its loading look to the retry controls.
     */
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        hideLoadingViews();
        showRetryButton();
    }

    private void showRetryButton() {
        refreshView.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
    }

    private void hideLoadingViews() {
        if (noDataLayout != null) {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(final DownloadTaskInfo info, final int progress) {
        super.onProgressChanged(info, progress);
        if (!AppUtils.isFragmentAlive(this)) return;
        // The home list rebinds a task's row as soon as it reports progress.
        downloadAdapter.refreshTask(info);
    }

    @Override
    public void onStateChanged(final DownloadTaskInfo info, final int status, final int errorStatus) {
        super.onStateChanged(info, status, errorStatus);
        if (!AppUtils.isFragmentAlive(this)) return;
        // An unfinished task's row is rebound, while a finished one refreshes the whole
        // adapter.
        if (!info.isFinished()) {
            downloadAdapter.refreshTask(info);
        } else {
            downloadAdapter.refresh();
        }
    }

    @Override
    public void onStatusChanged(final DownloadTaskInfo task, final int status) {
        super.onStatusChanged(task, status);
        // Only status 3 refreshes the whole adapter and recomputes the badge; other statuses are
        // ignored.
        if (status == 3) {
            if (!AppUtils.isFragmentAlive(this)) return;
            downloadAdapter.refresh();
            updateDownloadCount();
        }
    }

    @Override
    public void onTaskEvent(final DownloadTaskInfo task, final int event) {
        super.onTaskEvent(task, event);
        // Only event 8 resets that task's row state and recomputes the badge; other events are
        // ignored.
        if (event == 8) {
            if (!AppUtils.isFragmentAlive(this)) return;
            downloadAdapter.resetTaskState(task);
            updateDownloadCount();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry switches the no-data layout to its loading look, hides the retry controls and
            // asks for page 1 again; page, tasks and canLoadMore are left as they are.
            case R.id.refresh_btn:
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                loadPage(1);
                break;
            case R.id.download_manager_entrance:
                DownloadManagerActivity.start(getContext());
                DownloadManagerReport.reportManagerEntrance();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePackageEvent(PackageEvent event) {
        // Events are dropped once isFragmentAlive reports false, and also for an empty package
        // name or before the adapter exists.
        if (!AppUtils.isFragmentAlive(this)) return;
        String packageName = event.getPackageName();
        if (TextUtils.isEmpty(packageName) || downloadAdapter == null) return;
        // The event's package name is compared with each task's package name. The loop stops at the first
        // match, so refreshTaskByPackage runs at most once.
        for (DownloadTaskInfo info : downloadAdapter.getTasks()) {
            if (packageName.equals(info.getPackageName())) {
                downloadAdapter.refreshTaskByPackage(packageName);
                break;
            }
        }
    }
}
