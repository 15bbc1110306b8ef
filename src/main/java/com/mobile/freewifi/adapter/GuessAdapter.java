/*
 * Shows a header row followed by suggested apps, added through addTasks. Each suggestion's button
 * label and progress come from a download of the same package when one exists. loadTasks splits
 * the download manager's tasks into unfinished and completed lists. findMatchingTask pairs each
 * suggestion with a completed download first, then an unfinished one, and falls back to the
 * suggestion itself. Bound holders are kept by task id so refreshTask can replace one suggestion
 * and redraw its row. onDownloadClick reads the button's shown label to choose between opening,
 * starting a download, pausing, resuming or installing.
 */
package com.mobile.freewifi.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.mobile.freewifi.R;
import com.mobile.freewifi.api.DownloadApi;
import com.mobile.freewifi.appmanager.InstalledAppManager;
import com.mobile.freewifi.appmanager.DownloadServiceManager;
import com.mobile.freewifi.download.DownloadFileUtils;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;
import com.mobile.freewifi.report.GuessYouLikeReport;
import com.mobile.freewifi.request.UploadDownloadInfoRequest;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.ToastUtils;
import com.mobile.indiapp.common.utils.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GuessAdapter extends RecyclerView.Adapter implements View.OnClickListener, Comparator {
    private static final String TAG = GuessAdapter.class.getSimpleName();

    /**
     * Maps the id of the task bound to a holder to that holder; the id may be the suggestion's own
     * or a matched download's.
     */
    HashMap<String,GuessItemHolder> guessHoldersByTag = new HashMap<>();
    HashMap<String,GuessItemHolder> secondaryHolders = new HashMap<>();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Suggestions; row p above 0 shows guessTasks[p-1]. refreshTask may overwrite an entry with a
     * download task.
     */
    private List<DownloadTaskInfo> guessTasks = new ArrayList<>();
    /**
     * Filled by loadTasks: unfinished downloads sorted by sort key, and completed downloads, used
     * only for matching.
     */
    private List<DownloadTaskInfo> normalTasks = new ArrayList<>();
    private List<DownloadTaskInfo> completedTasks = new ArrayList<>();
    private RequestManager glideManager;
    /**
     * Suggestion most recently bound in bindItem.
     */
    private DownloadTaskInfo currentTask;

    /**
     * Returns the adapter's own list, so a caller's changes to it change the rows.
     */
    public List<DownloadTaskInfo> getGuessTasks() {
        return guessTasks != null ? guessTasks : new ArrayList<DownloadTaskInfo>();
    }

    public GuessAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        glideManager = Glide.with(context);
        // Download tasks load first, so the first binds can already match suggestions to
        // downloads.
        loadTasks();
    }

    /**
     * Position 0 is always the header, since getItemCount reserves one row for it.
     */
    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View headerView = inflater.inflate(R.layout.item_guess_header_layout,parent, false);
            holder = new GuessHeaderHolder(headerView);
        } else {
            View v;
            // Both branches inflate the same item layout, and getItemViewType returns only 0 or 1.
            if (viewType == 1) {
                v = inflater.inflate(R.layout.download_guess_item_layout, parent, false);
                holder = new GuessItemHolder(v);
            } else {
                v = inflater.inflate(R.layout.download_guess_item_layout, parent, false);
                holder = new GuessItemHolder(v);
            }

        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Reloads the download lists and rebinds every row; the suggestion list is kept as it is.
     */
    public void refreshData() {
        loadTasks();
        notifyDataSetChanged();
    }

    /**
     * The icon and name come from the suggestion, while the button and progress come from the
     * matched task. Appending an empty string shows a null name as the text null.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {

        if (!isHeaderPosition(position)) {
            GuessItemHolder viewHolder = (GuessItemHolder) holder;
            currentTask = guessTasks.get(position - 1);

            if (TextUtils.isEmpty(currentTask.getIconUrl())) {
                viewHolder.icon.setImageResource(R.drawable.ic_app_default);
            } else {
                glideManager.asDrawable().load(currentTask.getIconUrl()).apply(RequestOptions.placeholderOf(R.drawable.ic_app_default)).into(viewHolder.icon);
            }
            viewHolder.name.setText(currentTask.getName() + "");
            DownloadTaskInfo matchTask = findMatchingTask(currentTask);
            bindHolder(viewHolder,matchTask);
        }
    }

    /**
     * Progress here is a percent from 0 to 100, so 300 of 1200 gives 25. A total of 0 skips the
     * division: a downloading task then shows 0 and a paused task shows 100.
     */
    private void bindHolder(GuessItemHolder guessItemHolder,DownloadTaskInfo task ){
        int downloaded = task.getDownloadedSize();
        int total = task.getTotalSize();
        int percent;
        guessItemHolder.setTask(task);
        // The tag is the bound task's id, which is the matched download's id whenever one is
        // found.
        guessItemHolder.downloadButton.setTag(task.getId());
        guessItemHolder.downloadButton.setOnClickListener(this);
        if (task.isDownloading()) {
            guessItemHolder.downloadButton.setText(R.string.button_pause);
            ColorStateList colorStateList = context.getResources().getColorStateList(
                    R.color.download_pause_text_selector);
            guessItemHolder.downloadButton.setTextColor(colorStateList);

            if(total == 0){
                guessItemHolder.progressBar.setProgress(0);
            }else{
                // Truncates toward zero, so 999 of 1000 gives 99.
                percent = (int) (((double) downloaded / (double) total) * 100d);
                guessItemHolder.progressBar.setProgress(percent);
            }

        } else if (task.isPaused()) {
            applyNormalTextColor(guessItemHolder);
            guessItemHolder.downloadButton.setText(R.string.button_continue);

            if(total == 0){
                guessItemHolder.progressBar.setProgress(100);
            }else{
                percent = (int) (((double) downloaded / (double) total) * 100d);
                guessItemHolder.progressBar.setProgress(percent);
            }
        } else if (task.isFailed()) {
            applyNormalTextColor(guessItemHolder);
            guessItemHolder.downloadButton.setText(R.string.button_retry);

        } else if (task.isCompleted()) {
            guessItemHolder.downloadButton.setText(R.string.button_install);
            applyNormalTextColor(guessItemHolder);
            guessItemHolder.progressBar.setProgress(100);
        } else {
            applyNormalTextColor(guessItemHolder);
            guessItemHolder.progressBar.setProgress(100);
            if (InstalledAppManager.getInstance().hasPackage(task.getPackageName())){
                guessItemHolder.downloadButton.setText(R.string.button_open);
            }else{
                guessItemHolder.downloadButton.setText(R.string.button_download);
            }

        }
        // The holder is registered under the bound task's id after binding.
        guessHoldersByTag.put(task.getId(),guessItemHolder);
    }

    /**
     * Resets the button to the normal text colors, replacing the pause colors a reused view may
     * keep.
     */
    private void applyNormalTextColor(GuessItemHolder itemHolder) {
        ColorStateList colorStateList = context.getResources().getColorStateList(
                R.color.download_normal_text_selector);
        itemHolder.downloadButton.setTextColor(colorStateList);
    }

    /**
     * Completed tasks are ignored. The id check skips a holder that has since been bound to
     * another task. The suggestion at position-1 (the header takes row 0) is replaced by info, so
     * that row and its later binds use the download task.
     */
    public void refreshTask(DownloadTaskInfo info) {
        if (info == null || info.isCompleted()) {
            return;
        }

        final GuessItemHolder holder = guessHoldersByTag.get(info.getId());
        if(holder!=null && info.getId().equals(holder.task.getId())){
            final int position = holder.getAdapterPosition();
            if(-1!=position) {
                guessTasks.set(position - 1, info);
                notifyItemChanged(position);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Suggestions plus the header, so the count is never below 1.
        return guessTasks.size() + 1;
    }

    /**
     * Appends without checking for duplicates, then rebinds all rows.
     */
    public void addTasks(List<DownloadTaskInfo> tasks) {
        guessTasks.addAll(tasks);
        notifyDataSetChanged();
    }

    public static class GuessHeaderHolder extends RecyclerView.ViewHolder {

        public GuessHeaderHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Item holder. task is read by refreshTask to confirm the holder still shows the same task.
     */
    public static class GuessItemHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private ProgressBar progressBar;
        private Button downloadButton;

        DownloadTaskInfo task;

        public void setTask(DownloadTaskInfo task) {
            this.task = task;
        }

        public GuessItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.guess_app_icon);
            name = (TextView) itemView.findViewById(R.id.guess_app_name);
            downloadButton = (Button) itemView.findViewById(R.id.guess_download_button);
            progressBar = (ProgressBar) itemView.findViewById(R.id.guess_download_progressbar);
        }
    }

    /**
     * Orders tasks by ascending sort key and returns 0 when the keys compare equal.
     */
    public int compareTasks(DownloadTaskInfo task1,DownloadTaskInfo task2 )
    {
        if(task1.getSortKey()< task2.getSortKey())
        {
            return -1;
        }else if(task1.getSortKey() == task2.getSortKey())
        {
            return 0;
        }else
        {
            return 1;
        }
    }

    /**
     * Raw Comparator entry point used to sort normalTasks; both arguments are cast to
     * DownloadTaskInfo.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTasks((DownloadTaskInfo) lhs, (DownloadTaskInfo) rhs);
    }

    /**
     * Only the download's package name is trimmed before comparing. The first unfinished match is
     * kept, and any completed match returns at once. If a suggestion's package has both an
     * unfinished and a completed download, the completed one is returned.
     */
    private DownloadTaskInfo findMatchingTask(DownloadTaskInfo guessTask) {
        int normalSize = normalTasks.size();
        int completedSize = completedTasks.size();
        // A completed task takes precedence over an unfinished one
        DownloadTaskInfo matchTask = guessTask;
        if(normalSize!=0)
        {
            for (int i = 0; i < normalSize; i++)
            {
                DownloadTaskInfo normalTask = normalTasks.get(i);
                if (normalTask.getPackageName().trim().equals(guessTask.getPackageName()))
                {
                    matchTask = normalTask;
                    break;
                }
            }
        }
        if(completedSize!=0)
        {
            for (int i = 0; i < completedSize; i++)
            {
                DownloadTaskInfo completedTask = completedTasks.get(i);
                if (completedTask.getPackageName().trim().equals(guessTask.getPackageName()))
                {
                    return completedTask;
                }
            }
        }
        return matchTask;
    }

    @Override
    public void onClick(View v) {
        // Only the suggestion download button is handled here.
        switch (v.getId()) {
            case R.id.guess_download_button:
                onDownloadClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the clicked suggestion from the tag, then acts on the label shown on the button.
     * The open label launches the app only if it is installed. Otherwise a missing download is
     * recorded through DownloadApi, while an existing one is paused, resumed or installed. A click
     * on the download label also sends the package name through UploadDownloadInfoRequest.
     */
    private void onDownloadClick(View view) {
        String tag = (String) view.getTag();
        if(TextUtils.isEmpty(tag)){
            return;
        }
        DownloadTaskInfo guessTask = null;
        // The tag is the bound task's id: the guess's own, or that of the matched download, whose
        // package then names the guess. The loop does not stop early, so the last match wins.
        final DownloadTaskInfo tagTask = DownloaderManager.getInstance().getDownloadTaskInfo(tag);
        for (DownloadTaskInfo taskInfo : guessTasks){
            if(tag.equals(taskInfo.getId()) || (tagTask != null
                    && TextUtils.equals(tagTask.getPackageName(), taskInfo.getPackageName()))){
                guessTask = taskInfo;
            }
        }

        if (guessTask == null) {
            return;
        }
        // Choices rest on the shown text, so they depend on bindHolder setting these same string
        // resources.
        String buttonText = ((Button) view).getText().toString();

        if (context.getString(R.string.button_open).equals(buttonText)) {

            if (PackageUtils.isPackageInstalled(context, guessTask.getPackageName())) {
                GuessYouLikeReport.reportGuessOpen();
                PackageUtils.launchApp(context, guessTask.getPackageName());
            }

            return;
        }

        if(tag != null) {
            final DownloadTaskInfo info = DownloaderManager.getInstance().getDownloadTaskInfo(tag);
            // No download with this id exists yet, so the suggestion itself is passed to
            // DownloadApi.recordDownload.
            if (info == null) {
                GuessYouLikeReport.reportGuessDownload();
                DownloadApi.recordDownload(guessTask);
            } else {
                // 已经添加到下载
                if (info.isDownloading()) {
                    GuessYouLikeReport.reportGuessPause();
                    DownloadServiceManager.getInstance().getDownloadService().pauseTask(info);
                } else if (info.isFailed() || info.isPaused()) {
                    GuessYouLikeReport.reportGuessContinue();
                    DownloadServiceManager.getInstance().getDownloadService().resumeTask(info);
                } else if (info.isCompleted()) {
                    if(DownloadFileUtils.isFileDeleted(info)){
                        ToastUtils.showToast(R.string.file_deleteed_tips);
                        // Returning here also skips the upload request at the end of the method.
                        return;
                    }
                    final File file = new File(info.getFilePath());
                    if ((info.getResourceType() == 0)
                            || (info.getResourceType() == 1)) {
                        if (file != null && file.exists()) {
                            GuessYouLikeReport.reportGuessInstall();
                            ApkInstaller.install(context, file);
                        }
                    }
                }
            }
        }
        // Runs after the download branch above, so a first click on a download label both records
        // the download and sends this request.
        if(buttonText.equals(context.getResources().getString(R.string.button_download))){
            assert guessTask != null;
            UploadDownloadInfoRequest.send(context, guessTask.getPackageName());
        }
    }

    /**
     * Same split as DownloadAdapter's loadTasks. A null map leaves both lists unchanged, null
     * values are skipped, and only the unfinished list is sorted.
     */
    private void loadTasks() {
        final DownloaderManager manager = DownloaderManager.getInstance();

        final ArrayMap<String,DownloadTaskInfo> taskMap = manager.getActiveTaskInfos();

        if(taskMap != null){
            normalTasks.clear();
            completedTasks.clear();

            final int size = taskMap.size();
            for (int i = 0; i < size; i++){
                final DownloadTaskInfo info = taskMap.valueAt(i);
                if (info == null)
                    continue;

                if (info.isCompleted()) {
                    completedTasks.add(info);
                } else {
                   normalTasks.add(info);
                }
            }
            Collections.sort(normalTasks, this);
        }
    }
}
