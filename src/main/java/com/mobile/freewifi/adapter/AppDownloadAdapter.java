/*
 * Shows a day-grouped list of app download rows in a RecyclerView, followed by one footer row that
 * reports whether more rows are loading. displayTasks holds the rows in display order and only
 * grows through addTasks. allTasks is a snapshot of the DownloaderManager's active tasks, rebuilt
 * by reloadTasks. Binding and clicks follow one of two paths, chosen by
 * GmsUtils.isGooglePlayBuild(). In that build, rows show only an open or download label, and taps
 * launch the app or open a store details URI. Otherwise each row copies its live download state
 * from allTasks by package name, and the action button pauses, resumes, installs or starts a
 * download by download key.
 */
package com.mobile.freewifi.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.api.DownloadApi;
import com.mobile.freewifi.download.DownloadFileUtils;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;
import com.mobile.freewifi.appmanager.DownloadServiceManager;
import com.mobile.freewifi.appmanager.InstalledAppManager;
import com.mobile.freewifi.request.UploadDownloadInfoRequest;
import com.mobile.freewifi.report.DownloadReport;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.GmsUtils;
import com.mobile.freewifi.util.IntentUtils;
import com.mobile.freewifi.util.PrefsUtil;
import com.mobile.freewifi.util.ToastUtils;
import com.mobile.freewifi.widget.BoldTextView;
import com.mobile.indiapp.common.utils.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDownloadAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public static final String TAG = AppDownloadAdapter.class.getSimpleName();

    private Context context;
    private RequestManager requestManager;
    private LayoutInflater inflater;
    /**
     * Holds the active download tasks from the last reloadTasks call. Rows use it only to copy
     * state flags, sizes and download keys by package name.
     */
    private List<DownloadTaskInfo> allTasks = new ArrayList<DownloadTaskInfo>();
    /**
     * Holds the rows in display order, with days grouped as they arrive. The footer sits at index
     * displayTasks.size(), one past the last row.
     */
    private List<DownloadTaskInfo> displayTasks = new ArrayList<DownloadTaskInfo>();

    private HashMap<String, AppViewHolder> holderMap = new HashMap<>();
    /**
     * Maps each package name to the holder most recently bound for it in bindActiveItem, so a
     * later bind of the same package replaces the earlier entry.
     */
    private ArrayMap<String, AppViewHolder> holdersByPackage = new ArrayMap<>();

    //  无更多
    private boolean noMore = false;

    /**
     * Loads the active-task snapshot up front. displayTasks starts empty, so only the footer shows
     * until addTasks supplies rows.
     */
    public AppDownloadAdapter(Context context) {
        this.context = context;
        requestManager = Glide.with(context);
        inflater = LayoutInflater.from(context);
        reloadTasks();
    }

    /**
     * With three rows, position 3 is the footer, which matches getItemCount returning size + 1.
     */
    public boolean isFooterPosition(int position) {
        return displayTasks.size() == position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the footer and type 1 is an app row. onCreateViewHolder picks the layout from
        // this value.
        return (isFooterPosition(position)) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share AppViewHolder. Views that are absent from the inflated layout are
        // left null, so a holder must be bound only by the code that matches its type.
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 2) {
            viewHolder = new AppViewHolder(inflater.inflate(R.layout.recyclerview_layout_load_more, parent, false));
        } else {
            viewHolder = new AppViewHolder(inflater.inflate(R.layout.item_app_detail_layout, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * The footer is rendered the same way in both builds. Only the row binder differs between the
     * two branches.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (GmsUtils.isGooglePlayBuild()) {
            if (isFooterPosition(position)) {
                AppViewHolder viewHolder = (AppViewHolder) holder;
                // Once setNoMore has been called, the footer shows the no-more text and hides its
                // spinner; before that it shows the loading text with the spinner visible.
                if (noMore) {
                    viewHolder.loadMoreText.setText("" + context.getResources().getString(R.string.xrecycle_nomore_loading));
                    viewHolder.loadMoreProgress.setVisibility(View.GONE);
                } else {
                    viewHolder.loadMoreText.setText("" + context.getResources().getString(R.string.xrecycle_loading));
                    viewHolder.loadMoreProgress.setVisibility(View.VISIBLE);
                }
            } else {
                bindAppItem((AppViewHolder) holder, position);
            }
        } else {
            if (isFooterPosition(position)) {
                AppViewHolder viewHolder = (AppViewHolder) holder;
                if (noMore) {
                    viewHolder.loadMoreText.setText("" + context.getResources().getString(R.string.xrecycle_nomore_loading));
                    viewHolder.loadMoreProgress.setVisibility(View.GONE);
                } else {
                    viewHolder.loadMoreText.setText("" + context.getResources().getString(R.string.xrecycle_loading));
                    viewHolder.loadMoreProgress.setVisibility(View.VISIBLE);
                }
            } else {
                bindActiveItem((AppViewHolder) holder, position);
            }
        }
    }

    /**
     * The flag is never cleared in this class. Only the footer position is notified, so the app
     * rows are not rebound.
     */
    public void setNoMore() {
        noMore = true;
        notifyItemChanged(displayTasks.size());
    }

    /**
     * Binds a row for the Google Play path. Both the button and the row body carry the
     * DownloadTaskInfo as their tag, which handleItemClick reads back.
     */
    private void bindAppItem(AppViewHolder holder, int position) {
        if (isFirstOfGroup(position)) {
            holder.headerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }

        DownloadTaskInfo taskInfo = displayTasks.get(position);
        // The day text is set on every row, but the header is visible only on the first row of
        // each day group.
        holder.headerTitleView.setText("" + taskInfo.getDay());

        // icon
        if (!TextUtils.isEmpty(taskInfo.getIconUrl())) {
            requestManager.asDrawable().load(taskInfo.getIconUrl()).apply(RequestOptions.placeholderOf(R.drawable.ic_app_default))
                    .into(holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_app_default);
        }

        holder.nameView.setText("" + taskInfo.getAppName());
        holder.ratingView.setText("" + taskInfo.getRating());
        holder.downloadCountView.setText("" + taskInfo.getDownloadCount());
        holder.versionView.setText("Ver." + taskInfo.getVersionName());
        holder.fileSizeView.setText("" + Formatter.formatFileSize(context, taskInfo.getFileSize()));

        holder.rootLayout.setOnClickListener(this);
        holder.actionButton.setOnClickListener(this);

        // The colour is reset because a recycled holder may still carry another colour. The bar is
        // filled to 100 because no progress is tracked on this path.
        setNormalTextColor(holder);
        // section of preset progress
        holder.progressBar.setProgress(100);
        // The label depends only on whether InstalledAppManager lists the package.
        if (InstalledAppManager.getInstance().hasPackage(taskInfo.getPackageName())) {
            holder.actionButton.setText(R.string.button_open);
        } else {
            holder.actionButton.setText(R.string.button_download);
        }
        holder.actionButton.setTag(taskInfo);
        holder.rootLayout.setTag(taskInfo);
        if (!isFollowedBySameDay(position)) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares each row's day with the row above it. For days A, A, B, rows 0 and 2 return true
     * and row 1 returns false. The footer position always returns false.
     */
    private boolean isFirstOfGroup(int position) {
        if (position == displayTasks.size()) {
            return false;
        }

        DownloadTaskInfo curTask = displayTasks.get(position);
        if (position == 0) {
            return true;
        }

        if (curTask == null) {
            return true;
        }
        DownloadTaskInfo lastTask = displayTasks.get(position - 1);
        return !curTask.getDay().equals(lastTask.getDay());
    }

    /**
     * Returns true when the next row has the same day, and false for the final row. For days A,
     * A, B, the divider shows on row 0 and is hidden on rows 1 and 2.
     */
    private boolean isFollowedBySameDay(int position) {
        if (position == displayTasks.size()) {
            return true;
        }
        DownloadTaskInfo task = displayTasks.get(position);

        if (task == null) {
            return false;
        }

        String day = task.getDay();
        if (position + 1 == displayTasks.size()) {
            return false;
        }
        task = displayTasks.get(position + 1);
        return day.equals(task.getDay());
    }

    /**
     * Binds a row for the non-Play path by updating the displayed DownloadTaskInfo in place from
     * the first allTasks entry with the same package name. When no entry matches, the row keeps
     * whatever flags it last had. The row's package name must be non-null.
     */
    private void bindActiveItem(AppViewHolder holder, int position) {
        if (isFirstOfGroup(position)) {
            holder.headerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }
        final DownloadTaskInfo info = displayTasks.get(position);
        for (DownloadTaskInfo task : allTasks) {
            if (info.getPackageName().equals(task.getPackageName())) {
                info.setCompleted(task.isStateCompleted());
                info.setFailed(task.isStateFailed());
                info.setPaused(task.isStatePaused());
                info.setDownloading(task.isStateDownloading());
                info.setDownloadedSize(task.getDownloadedSize());
                info.setDownloadKey(task.getDownloadKey());
                break;
            }
        }
        holder.headerTitleView.setText("" + info.getDay());

        if (!TextUtils.isEmpty(info.getIconUrl())) {
            requestManager.asDrawable().load(info.getIconUrl()).apply(RequestOptions.placeholderOf(R.drawable.ic_app_default))
                    .into(holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_app_default);
        }

        holder.nameView.setText("" + info.getAppName());
        holder.ratingView.setText("" + info.getRating());
        holder.downloadCountView.setText("" + info.getDownloadCount());
        holder.versionView.setText("Ver." + info.getVersionName());
        holder.fileSizeView.setText("" + Formatter.formatFileSize(context, info.getFileSize()));

        holder.rootLayout.setOnClickListener(this);
        holder.actionButton.setOnClickListener(this);

        // section of preset progress
        int progress = info.getDownloadedSize();
        final int taskSize = info.getFileSize();

        // The button tag is the download key string, which handleDownloadClick reads. It stays
        // null if the row never matched an active task. The row body gets no tag on this path.
        holder.actionButton.setTag(info.getDownloadKey());

        // The states are checked in the order downloading, paused, failed, completed, so the first
        // flag that is set decides the label. With a zero size, a downloading or failed row shows
        // 0 while a paused row shows 100.
        if (info.isDownloading()) {
            holder.actionButton.setText(R.string.button_pause);
            ColorStateList colors = context.getResources().getColorStateList(R.color.download_pause_text_selector);
            holder.actionButton.setTextColor(colors);

            if (taskSize == 0) {
                holder.progressBar.setProgress(0);
            } else {
                holder.progressBar.setProgress((int) (progress / (double) taskSize * 100));
            }
        } else if (info.isPaused()) {
            setNormalTextColor(holder);
            holder.actionButton.setText(R.string.button_continue);

            if (taskSize == 0) {
                holder.progressBar.setProgress(100);
            } else {
                holder.progressBar.setProgress((int) (progress / (double) taskSize * 100));
            }
        } else if (info.isFailed()) {
            setNormalTextColor(holder);
            holder.actionButton.setText(R.string.button_retry);
            holder.progressBar.setProgress(taskSize == 0 ? 0 : (int) (progress / (double) taskSize * 100));
        } else if (info.isCompleted()) {
            holder.actionButton.setText(R.string.button_install);
            setNormalTextColor(holder);
            holder.progressBar.setProgress(100);
        } else {
            // A row with no download state falls back to the same open or download choice as the
            // Play path.
            setNormalTextColor(holder);
            // section of preset progress
            holder.progressBar.setProgress(100);

            if (InstalledAppManager.getInstance().hasPackage(info.getPackageName())) {
                holder.actionButton.setText(R.string.button_open);
            } else {
                holder.actionButton.setText(R.string.button_download);
            }
        }

        if (!isFollowedBySameDay(position)) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        holdersByPackage.put(info.getPackageName(), holder);
    }

    /**
     * Called in every branch except downloading, so a recycled holder does not keep the pause
     * colour.
     */
    private void setNormalTextColor(AppViewHolder holder) {
        ColorStateList colors = context.getResources().getColorStateList(R.color.download_normal_text_selector);
        holder.actionButton.setTextColor(colors);
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so an empty list still reports a count of 1.
        return displayTasks.size() + 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicking the row body does nothing outside a Google Play build.
            case R.id.app_info_rootview:
                if (GmsUtils.isGooglePlayBuild()) {
                    handleItemClick(v);
                }
                break;
            case R.id.app_down_btn:
                if (GmsUtils.isGooglePlayBuild()) {
                    handleItemClick(v);
                } else {
                    handleDownloadClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the DownloadTaskInfo tag set in bindAppItem. If PackageUtils reports the package
     * installed, the app is launched. Otherwise, for two specific package names, a non-empty
     * "custom_package" preference replaces the package name. A details URI with a fixed referrer
     * is then opened, but only when InstalledAppManager does not list that package. The upload
     * request and the download report are sent even if the URI fails to open. The method always
     * returns false, and onClick ignores the result.
     */
    private boolean handleItemClick(View view) {
        DownloadTaskInfo taskInfo = (DownloadTaskInfo) view.getTag();
        if (taskInfo != null) {
            String packageName = taskInfo.getPackageName();
            if (PackageUtils.isPackageInstalled(context, packageName)) {
                PackageUtils.launchApp(context, packageName);
                DownloadReport.reportOpen();
            } else {
                // The substitution applies only to these two package names. Any other package name
                // is used unchanged.
                if ("com.mobile.indiapp".equals(packageName) || "app.android.ninestore".equals(packageName)) {
                    String customPackage = PrefsUtil.getString(WifiApplication.getAppContext(), "custom_package");
                    if (!TextUtils.isEmpty(customPackage)) {
                        packageName = customPackage;
                    }
                }
                if (!TextUtils.isEmpty(packageName)) {
                    final String gmsUrl = "market://details?id=" + packageName + "&referrer=com.infreewifi.cct";
                    if (!InstalledAppManager.getInstance().hasPackage(packageName)) {
                        if (!IntentUtils.openUri(context, gmsUrl)) {
                            ToastUtils.showToast(context.getResources().getString(R.string.toast_not_gp));
                        }
                        UploadDownloadInfoRequest.send(context, packageName);
                        DownloadReport.reportDownload();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the download key tag set in bindActiveItem. An empty or null key makes the click do
     * nothing.
     */
    private void handleDownloadClick(View view) {
        String downKey = (String) view.getTag();
        if (!TextUtils.isEmpty(downKey)) {
            DownloadTaskInfo curTaskInfo = null;
            // The loop does not break, so if several rows share the key, the last one is used.
            for (DownloadTaskInfo taskInfo : displayTasks) {
                if (downKey.equals(taskInfo.getDownloadKey())) {
                    curTaskInfo = taskInfo;
                }
            }

            // The action is chosen from the label the row was bound with, not from a stored state
            // value.
            String btnText = ((Button) view).getText().toString();
            // Compares the button's visible text with the open label, in any language.
            if (context.getString(R.string.button_open).equals(btnText)) {
                assert curTaskInfo != null;
                if (curTaskInfo != null && PackageUtils.isPackageInstalled(context, curTaskInfo.getPackageName())) {
                    PackageUtils.launchApp(context, curTaskInfo.getPackageName());
                }
                DownloadReport.reportOpen();
            } else {
                if (downKey != null) {
                    // The manager's own task state decides what happens: downloading pauses,
                    // paused or failed resumes, and completed installs. Any other state does
                    // nothing in this branch.
                    DownloadTaskInfo task = DownloaderManager.getInstance().getDownloadTaskInfo(downKey);
                    if (task != null) {
                        if (task.isStateDownloading()) {
                            DownloadServiceManager.getInstance().getDownloadService().pauseTask(task);
                            DownloadReport.reportPause();
                        } else if (task.isStatePaused() || task.isStateFailed()) {
                            DownloadServiceManager.getInstance().getDownloadService().resumeTask(task);
                            DownloadReport.reportResume();
                        } else {
                            if (task.isStateCompleted()) { // install
                                // Returning here also skips the upload request below, even when
                                // the button showed the download label.
                                if (DownloadFileUtils.isFileDeleted(task)) {
                                    ToastUtils.showToast(R.string.file_deleteed_tips);
                                    return;
                                }
                                File apkFile = new File(task.getFilePath());
                                // Installs only for file types 0 and 1, and only when the file
                                // exists. The install report is sent even when no install happens.
                                if ((task.getFileType() == 0 || task.getFileType() == 1) && apkFile != null && apkFile.exists()) {
                                    ApkInstaller.install(context, apkFile);
                                }
                                DownloadReport.reportInstall();
                            }
                        }
                    } else {
                        // not in downloading list
                        assert curTaskInfo != null;
                        // A key with no repository entry is started from the displayed row
                        // instead.
                        if (curTaskInfo != null) {
                            DownloadApi.recordDownload(curTaskInfo);
                            DownloadReport.reportDownload();
                        }
                    }
                }
                // Runs after either branch above whenever the button showed the download label,
                // whatever the manager did with the key.
                if (btnText.equals(context.getResources().getString(R.string.button_download))) {
                    assert curTaskInfo != null;
                    if (curTaskInfo != null) UploadDownloadInfoRequest.send(context, curTaskInfo.getPackageName());
                }
            }
        }
    }

    /**
     * Replaces allTasks with the non-null values of the manager's active-task map, in map order. A
     * null map is treated as empty. No adapter notification is sent here.
     */
    private void reloadTasks() {
        ArrayMap<String, DownloadTaskInfo> taskMap = DownloaderManager.getInstance().getActiveTaskInfos();
        if (taskMap == null) {
            taskMap = new ArrayMap<>();
        }
        allTasks.clear();

        int size = taskMap.size();
        for (int i = 0; i < size; i++) {
            DownloadTaskInfo taskInfo = taskMap.valueAt(i);
            if (taskInfo != null) {
                allTasks.add(taskInfo);
            }
        }
    }

    /**
     * Rebuilds the snapshot and rebinds every row, so each row copies fresh state from allTasks.
     */
    public void refresh() {
        reloadTasks();
        notifyDataSetChanged();
    }

    /**
     * Notifies only the first displayed row whose package matches. If no row matches, allTasks is
     * still reloaded but nothing is redrawn. The task's package name must be non-null.
     */
    public void refreshTask(final DownloadTaskInfo task) {
        reloadTasks();
        String pkg = task.getPackageName();
        for (int i = 0; i < displayTasks.size(); i++) {
            if (pkg.equals(displayTasks.get(i).getPackageName())) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Appends without removing duplicates. Two rows with the same package both copy state from the
     * same active task.
     */
    public void addTasks(List<DownloadTaskInfo> tasks) {
        displayTasks.addAll(tasks);
        notifyDataSetChanged();
    }

    /**
     * Clears the status flags of the displayed task with the same package and refreshes its item.
     */
    public void resetTaskState(final DownloadTaskInfo taskInfo) {
        reloadTasks();
        for (int i = 0; i < displayTasks.size(); i++) {
            String pkg = taskInfo.getPackageName();
            if (!TextUtils.isEmpty(pkg)) {
                DownloadTaskInfo task = displayTasks.get(i);
                assert task != null;
                if (pkg.equals(task.getPackageName())) {
                    task.setDownloading(false);
                    task.setFailed(false);
                    task.setPaused(false);
                    task.setCompleted(false);
                    displayTasks.set(i, task);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public List<DownloadTaskInfo> getTasks() {
        // Returns a new list, so callers cannot reorder the adapter's rows through it. The task
        // objects themselves are shared.
        return new ArrayList<DownloadTaskInfo>(displayTasks);
    }

    /**
     * Does not call reloadTasks, so the rebind uses whatever allTasks held after the last reload.
     * The package name must be non-null.
     */
    public void refreshTaskByPackage(String pkg) {
        for (int i = 0; i < displayTasks.size(); i++) {
            DownloadTaskInfo task = displayTasks.get(i);
            assert task != null;
            if (pkg.equals(task.getPackageName())) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * One holder type serves both layouts. Each findViewById that is absent from the inflated
     * layout leaves its field null, so footer holders have no app views and row holders have no
     * load-more views.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {

        //  section of more
        private ProgressBar loadMoreProgress;
        private TextView loadMoreText;

        //  section of app
        private ImageView iconView;
        private BoldTextView nameView;
        private TextView ratingView;
        private TextView downloadCountView;
        private TextView versionView;
        private Button actionButton;
        private ProgressBar progressBar;
        private TextView fileSizeView;
        private RelativeLayout rootLayout;
        private RelativeLayout headerLayout;
        private TextView headerTitleView;
        private View dividerLine;

        public AppViewHolder(View itemView) {
            super(itemView);
            //  section of app
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (BoldTextView) itemView.findViewById(R.id.app_name);
            ratingView = (TextView) itemView.findViewById(R.id.app_rating);
            downloadCountView = (TextView) itemView.findViewById(R.id.app_downloadAmount);
            versionView = (TextView) itemView.findViewById(R.id.app_version_name);
            actionButton = (Button) itemView.findViewById(R.id.app_down_btn);
            progressBar = (ProgressBar) itemView.findViewById(R.id.download_progressbar);
            fileSizeView = (TextView) itemView.findViewById(R.id.app_file_size);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.app_info_rootview);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.daily_header);
            headerTitleView = (TextView) itemView.findViewById(R.id.header_title);
            dividerLine = itemView.findViewById(R.id.last_line);
            //  section of load more
            loadMoreProgress = (ProgressBar) itemView.findViewById(R.id.pb_loading_more);
            loadMoreText = (TextView) itemView.findViewById(R.id.tv_loading_more);
        }
    }
}
