package com.mobile.freewifi.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mobile.freewifi.R;
import com.mobile.freewifi.adapter.DownloadAdapter;
import com.mobile.freewifi.adapter.GuessAdapter;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;
import com.mobile.freewifi.event.PackageEvent;
import com.mobile.freewifi.request.BizRecommendRequest;
import com.mobile.freewifi.util.AppUtils;
import com.mobile.freewifi.widget.TitleLayout;
import com.mobile.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows active downloads with a recommendation grid as a header. Both adapters are refreshed by
 * the download callbacks and the package event.
 */
public class DownloadManagerFragment extends DownloadListenerFragment implements BizRecommendRequest.IBizRecommendCallback {
    private XRecyclerView downloadList;
    private RecyclerView guessList;
    private View guessHeader;
    private DownloadAdapter downloadAdapter;
    private GuessAdapter guessAdapter;
    private TitleLayout titleLayout;
    private RequestManager requestManager;
    private ArrayMap<String, DownloadTaskInfo> downloadingTasks = new ArrayMap<>();


    public static DownloadManagerFragment newInstance() {
        return new DownloadManagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_manager, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checked first because EventBus throws when a subscriber registers twice, and the view
        // can be created again while this instance lives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews(view);
    }

    private void bindViews(View view) {
        // Inflated without a parent so it can be handed to the download list in setupDownloadList.
        guessHeader = LayoutInflater.from(getContext()).inflate(R.layout.guess_you_like_layout, null);
        downloadList = (XRecyclerView) view.findViewById(R.id.download_recycler);
        guessList = (RecyclerView) guessHeader.findViewById(R.id.download_recycler_guess);
        titleLayout = (TitleLayout) view.findViewById(R.id.title_layout);
        titleLayout.setTitle(getContext().getResources().getString(R.string.download_manager));
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestManager = Glide.with(this);
        downloadingTasks = DownloaderManager.getInstance().getActiveTaskInfos();
        setupDownloadList();
        setupGuessList();
        // Sent only after both lists are set up, so onSuccess finds the guess adapter already in
        // place.
        BizRecommendRequest.send(getContext(), this);
    }

    @Override
    public void onSuccess(List<DownloadTaskInfo> datas) {
        // Drops the result if the fragment is gone or the grid is missing; a new list built from
        // the data is passed to the adapter.
        if (!AppUtils.isFragmentAlive(this) || guessAdapter == null) return;
        guessAdapter.addTasks(new ArrayList<DownloadTaskInfo>(datas));
    }

    @Override
    public void onFailed() {

    }

    private void setupGuessList() {
        guessAdapter = new GuessAdapter(getContext());
        guessList.getItemAnimator().setChangeDuration(0L);
        // Four columns. Header positions span all 4 and other items take 1, so 8 items after a
        // header fill two rows.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        guessList.setAdapter(guessAdapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int i) {
                return guessAdapter.isHeaderPosition(i) ? 4 : 1;
            }
        });
        guessList.setLayoutManager(manager);
    }

    private void setupDownloadList() {
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        downloadList.setLayoutManager(manager);
        downloadList.getItemAnimator().setChangeDuration(0L);
        downloadAdapter = new DownloadAdapter(getActivity());
        downloadList.clearFootViews();
        downloadList.addHeaderView(guessHeader);
        downloadList.setPullRefreshEnabled(false);
        downloadList.setAdapter(downloadAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that is destroyed before setupDownloadList has run.
        if (downloadAdapter != null) {
            downloadAdapter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Balances the guarded register in onViewCreated and runs once per fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(final DownloadTaskInfo info, final int progress) {
        super.onProgressChanged(info, progress);
        // Every callback checks both adapters. Listeners are registered in onCreate, but the
        // adapters only exist after onActivityCreated.
        if (!AppUtils.isFragmentAlive(this) || guessAdapter == null || downloadAdapter == null) return;
        downloadAdapter.refreshTask(info);
        guessAdapter.refreshTask(info);
    }

    @Override
    public void onStateChanged(final DownloadTaskInfo info, final int status, final int errorStatus) {
        super.onStateChanged(info, status, errorStatus);
        if (!AppUtils.isFragmentAlive(this) || downloadAdapter == null || guessAdapter == null) return;
        // An unfinished task is refreshed in place in both adapters, while a finished one reloads
        // both adapters' data.
        if (!info.isFinished()) {
            downloadAdapter.refreshTask(info);
            guessAdapter.refreshTask(info);
        } else {
            downloadAdapter.refreshData();
            guessAdapter.refreshData();
        }
    }

    @Override
    public void onStatusChanged(final DownloadTaskInfo task, final int status) {
        super.onStatusChanged(task, status);
        // Only status 3 reloads both adapters; other statuses are ignored.
        if (status == 3) {
            if (!AppUtils.isFragmentAlive(this) || downloadAdapter == null || guessAdapter == null) return;
            downloadAdapter.refreshData();
            guessAdapter.refreshData();
        }
    }

    @Override
    public void onTaskEvent(final DownloadTaskInfo task, final int status) {
        super.onTaskEvent(task, status);
        // Only event 8 reloads both adapters; other events are ignored.
        if (status == 8) {
            if (!AppUtils.isFragmentAlive(this) || downloadAdapter == null || guessAdapter == null) return;
            downloadAdapter.refreshData();
            guessAdapter.refreshData();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePackageEvent(PackageEvent event) {
        if (!AppUtils.isFragmentAlive(this)) return;
        String packageName = event.getPackageName();
        if (TextUtils.isEmpty(packageName) || downloadAdapter == null || guessAdapter == null) return;
        // Tasks from both adapters are searched for the event's package name. A match reloads both
        // adapters once, and the labelled break leaves the whole block.
        List<DownloadTaskInfo> downloadTaskInfoList = downloadAdapter.getAllTasks();
        final List<DownloadTaskInfo> guessTaskInfoList = guessAdapter.getGuessTasks();
        outerBreak:
        if (downloadTaskInfoList != null && guessTaskInfoList != null) {
            downloadTaskInfoList.addAll(guessTaskInfoList);
            for (DownloadTaskInfo info : downloadTaskInfoList) {
                assert info != null;
                if (packageName.equals(info.getPackageName())) {
                    downloadAdapter.refreshData();
                    guessAdapter.refreshData();
                    break outerBreak;
                }
            }
        }
    }
}
