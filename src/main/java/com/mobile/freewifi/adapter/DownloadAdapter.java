/*
 * Shows download tasks from DownloaderManager's active task map as a RecyclerView list in two
 * groups: unfinished tasks, sorted by sort key, and completed tasks. With no tasks the list is a
 * single placeholder row. Otherwise a downloading header at position 0 is followed by the
 * unfinished rows, then a downloaded header and the completed rows; a header appears only when its
 * group is non-empty. getItemCount, getItemViewType and getTaskAt must all follow this same
 * layout. Every row button uses the adapter as its listener and carries the task id as its tag,
 * and onClick turns it into a pause, resume, install or delete call on the download service. Bound
 * holders are kept by task id so that refreshTask can redraw one row.
 */
package com.mobile.freewifi.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.mobile.freewifi.R;
import com.mobile.freewifi.appmanager.DownloadServiceManager;
import com.mobile.freewifi.appmanager.InstalledAppManager;
import com.mobile.freewifi.dialog.DownloadTaskDeleteDialog;
import com.mobile.freewifi.download.DownloadFileUtils;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;
import com.mobile.freewifi.report.DownloadManagerReport;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.ToastUtils;
import com.mobile.freewifi.widget.BoldTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 下载管理Adapter
 */
public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener, Comparator {


    /**
     * Unfinished tasks sorted by ascending sort key, and completed tasks in task map order; only
     * loadTasks refills them.
     */
    private List<DownloadTaskInfo> activeTasks = new ArrayList<>();
    private List<DownloadTaskInfo> completedTasks = new ArrayList<>();
    /**
     * Each maps a task id to the holder most recently bound for it. Entries are put on every bind
     * and never removed in this class.
     */
    HashMap<String, DownloadingHolder> downloadingHolders = new HashMap<>();
    HashMap<String, DownloadedHolder> downloadedHolders = new HashMap<>();
    /**
     * Context
     */
    private Context context;

    /**
     * Glide request manager bound to the context, used for icons loaded from a URL.
     */
    private RequestManager glideManager;
    /**
     * Layout inflater
     */
    private LayoutInflater inflater;

    /**
     * Set by showDeleteDialog and read by the dialog's delete callback, so a confirmed delete acts
     * on the task whose dialog opened last.
     */
    DownloadTaskInfo currentTask;
    String deleteConfirmMessage = "Sure to delete this app file?";

    /**
     * Tasks load before the first layout, so the first count and view types already reflect the
     * manager's state.
     */
    public DownloadAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        glideManager = Glide.with(context);
        loadTasks();
    }

    /**
     * Returns a new list with unfinished tasks first and completed ones after, the same order as
     * the rows minus the headers.
     */
    public List<DownloadTaskInfo> getAllTasks() {
        List<DownloadTaskInfo> list = new ArrayList<>();
        list.addAll(activeTasks);
        list.addAll(completedTasks);
        return list;
    }


    /**
     * Has an empty body; reloading and redrawing are done by refreshData.
     */
    public  void  refresh(){
    }

    /**
     * Splits the manager's map on isCompleted, so paused, failed and downloading tasks all go to
     * the unfinished group. A null map leaves both lists as they were, and null values are
     * skipped.
     */
    private void loadTasks() {
        final DownloaderManager manager = DownloaderManager.getInstance();

        final ArrayMap<String,DownloadTaskInfo> taskMap = manager.getActiveTaskInfos();

        if(taskMap != null){
            activeTasks.clear();
            completedTasks.clear();

            final int size = taskMap.size();
            for (int i = 0; i < size; i++){
                final DownloadTaskInfo info = taskMap.valueAt(i);
                if (info == null)
                    continue;

                if (info.isCompleted()) {
                    completedTasks.add(info);
                } else {
                    activeTasks.add(info);
                }
            }
            // The adapter is its own comparator, so this sorts by compareTasks, with the lowest
            // sort key first.
            Collections.sort(activeTasks, this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are 0 for the empty placeholder, 1 for an unfinished row, 2 for a completed
        // row, 3 for the downloading header and 4 for the downloaded header. Any other value,
        // including -1 from getItemViewType, gets a completed-row holder.
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.download_item_no_data, parent, false);
            viewHolder =new DownloadAdapter.NoDataHolder(view);
        }else if(viewType ==1){
            View view = inflater.inflate(R.layout.download_item_list_downloading_layout, parent, false);
            viewHolder = new DownloadAdapter.DownloadingHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.download_item_list_downloaded_layout, parent, false);
            viewHolder = new DownloadAdapter.DownloadedHolder(view);
        } else if (viewType == 4){
            View view = inflater.inflate(R.layout.download_header_list_layout,parent,false);
            viewHolder = new DownloadAdapter.HeaderHolder(view);
        }else  if (viewType == 3){
            View view = inflater.inflate(R.layout.download_header_list_layout,parent,false);
            viewHolder = new DownloadAdapter.HeaderHolder(view);
        }else{
            View view = inflater.inflate(R.layout.download_item_list_downloaded_layout, parent, false);
            viewHolder = new DownloadAdapter.DownloadedHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own type is used here. Type 0 needs no binding, and a holder of any unknown
        // type is left unbound.
        int viewType = holder.getItemViewType();
        if(viewType == 0){
        }else if (viewType == 2) {
            DownloadTaskInfo info = getTaskAt(position);
            bindDownloaded((DownloadedHolder) holder,info);
        } else if (viewType == 1) {
            DownloadTaskInfo info = getTaskAt(position);
            bindDownloading((DownloadingHolder) holder,info);
        }else if(viewType == 4){
            bindHeader((HeaderHolder)holder,viewType);
        }else if(viewType ==3){
            bindHeader((HeaderHolder)holder,viewType);
        }
    }

    /**
     * Type 3 gets the downloading title and type 4 the downloaded title.
     */
    private void bindHeader(HeaderHolder holder,int viewType){
        if(viewType == 4){
            holder.titleText.setText(R.string.downloaded_text);
        }else if (viewType == 3){
            holder.titleText.setText(R.string.downloading_text);
        }
    }

    /**
     * The progress bar's max is the total size and its progress is the downloaded size, so the bar
     * fills in raw size units with no percent step.
     */
    private void bindDownloading(DownloadingHolder viewHolder, DownloadTaskInfo info) {
        int downloaded = info.getDownloadedSize();
        int total = info.getTotalSize();
        viewHolder.name.setText(info.getName());
        viewHolder.progressBar.setMax(total);
        viewHolder.progressBar.setProgress(downloaded);
        // downloadedSizeText gets the downloaded amount and sizeText gets "/" plus the total, so the
        // row reads as downloaded/total.
        viewHolder.downloadedSizeText.setText(Formatter.formatFileSize(context, downloaded));
        viewHolder.sizeText.setText("/"+Formatter.formatFileSize(context, total));
        // Both buttons share this adapter as listener; onClick tells them apart by view id and
        // finds the task through the id tag set below.
        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.actionButton.setOnClickListener(this);

        loadAppIcon(viewHolder.icon, viewHolder.hintText, info);
        if (viewHolder.getTask() != null) {
        }

        // The holder is registered under the task id so refreshTask can later find its adapter
        // position.
        viewHolder.setTask(info);
        downloadingHolders.put(info.getId(), viewHolder);
        viewHolder.closeButton.setTag(info.getId());
        viewHolder.actionButton.setTag(info.getId());
        if (info.isDownloading()) {
            viewHolder.actionButton.setText(R.string.button_pause);
            ColorStateList colorStateList = context.getResources().getColorStateList(
                    R.color.downloading_pause_txt_selector);
            viewHolder.actionButton.setTextColor(colorStateList);
            viewHolder.actionButton.setBackgroundResource(R.drawable.download_btn_normal);
            // The speed is multiplied by 1024 before formatting, so it is read as kilobytes per
            // second; a speed of 200 is formatted as 204800 bytes.
            viewHolder.speedText.setText(Formatter.formatFileSize(context, ((long) info.getSpeed()) * 1024) + "/S");

        } else if (info.isPaused()) {
            applyNormalTextColor(viewHolder);
            viewHolder.actionButton.setText(R.string.button_continue);
            viewHolder.actionButton.setBackgroundResource(R.drawable.download_btn_selector);
            // A paused row shows the pause label in the speed field, where a speed would otherwise
            // appear.
            viewHolder.speedText.setText(R.string.button_pause);
        } else if (info.isFailed()) {
            applyNormalTextColor(viewHolder);
            viewHolder.actionButton.setText(R.string.button_retry);
            viewHolder.actionButton.setBackgroundResource(R.drawable.download_btn_selector);
        }
    }

    /**
     * Resets the action button to the normal text colors, replacing the pause-state colors a
     * reused view may carry from an earlier bind.
     */
    private void applyNormalTextColor(DownloadingHolder viewHolder) {
        ColorStateList colorStateList = context.getResources().getColorStateList(
                R.color.downloading_txt_selector);
        viewHolder.actionButton.setTextColor(colorStateList);
    }

    /**
     * Shows the total size in sizeText. The button is made visible first because type 8 hides it
     * and holders are reused across rows.
     */
    private void bindDownloaded(DownloadedHolder viewHolder,DownloadTaskInfo info) {
        int total = info.getTotalSize();
        viewHolder.sizeText.setText(Formatter.formatFileSize(context, total));
        viewHolder.name.setText(info.getName());
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.actionButton.setOnClickListener(this);
        loadAppIcon(viewHolder.icon,  viewHolder.hintText, info);

        if (viewHolder.getTask() != null) {
        }

        viewHolder.setTask(info);
        downloadedHolders.put(info.getId(), viewHolder);
        viewHolder.deleteButton.setTag(info.getId());
        viewHolder.actionButton.setTag(info.getId());
        viewHolder.actionButton.setBackgroundResource(R.drawable.download_btn_selector);
        viewHolder.actionButton.setVisibility(View.VISIBLE);
        // Types 0 and 1 are treated as installable packages here, in loadAppIcon and in
        // onDownloadButtonClick. Type 8 hides the button, 3 and 4 keep its current text, and any
        // other type shows the open label.
        if ((info.getResourceType() == 0)
                || (info.getResourceType() == 1)) {
            viewHolder.actionButton.setText(R.string.button_install);
        }else if((info.getResourceType() == 3)
                 || (info.getResourceType() == 4)){
            // The button is left unchanged for these types
        } else if ((8 == info.getResourceType())) {
            viewHolder.actionButton.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.actionButton.setText(R.string.button_open);
        }
    }

    /**
     * For types 0 and 1 the hint is hidden and the icon comes from the installed package, then the
     * launcher icon for this app's own package, then the icon URL, then a green default. Other
     * types show the hint and use the icon URL or the default icon.
     */
    private void loadAppIcon(ImageView imageView, TextView textHint, DownloadTaskInfo info) {

        String iconUrl = info.getIconUrl();
        if ((info.getResourceType() == 0)
                || (info.getResourceType() == 1)) {
            textHint.setVisibility(View.GONE);
            PackageInfo packageInfo = InstalledAppManager.getInstance().getPackageInfo(
                    info.getPackageName());

            if (packageInfo!=null) {
                imageView.setImageDrawable(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
                return;
            } else if (context.getPackageName().equals(info.getPackageName())) {
                imageView.setImageResource(R.drawable.ic_launcher);
            } else {
                if (!TextUtils.isEmpty(iconUrl)) {
                    glideManager.asDrawable().load(iconUrl).apply(RequestOptions.placeholderOf(R.drawable.ic_app_default)).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.common_ic_app_green_bg);
                }
            }
        }else {
            textHint.setVisibility(View.VISIBLE);
            // This gray image is replaced at once by one of the two branches below.
            imageView.setImageResource(R.drawable.common_ic_app_gray_bg);
            if (TextUtils.isEmpty(iconUrl)) {
                imageView.setImageResource(R.drawable.ic_app_default);
            } else {
                glideManager.asDrawable().load(iconUrl).apply(RequestOptions.placeholderOf(R.drawable.ic_app_default)).into(imageView);
            }
        }
    }

    /**
     * Maps an adapter position to a task using the layout from getItemViewType; call it only for positions
     * of type 1 or 2. Active rows 1..activeCount map to index position-1. Completed rows subtract
     * the active rows plus one header, or two when the active group is shown. With 2 active and 3
     * completed, position 5 gives 5-2-2=1. With no active tasks, position 2 gives 2-0-1=1.
     */
    private DownloadTaskInfo getTaskAt(int position) {
        int activeCount = activeTasks.size();
        DownloadTaskInfo info;
        if (position <= activeCount) {
            info = activeTasks.get(position -1);
        } else {
            int index = position - activeCount - (activeCount > 0 ? 2 : 1);
            info = completedTasks.get(index);
        }
        return info;
    }

    /**
     * Only unfinished tasks are redrawn here. The argument supplies just the id: the redrawn row
     * is bound again from activeTasks through getTaskAt. A position of -1 means the holder has no
     * current adapter position, so nothing is notified.
     */
    public void refreshTask(DownloadTaskInfo info) {
        if (info == null || info.isCompleted()) {
            return;
        }

        final DownloadingHolder downloadingHolder = downloadingHolders.get(info.getId());
        if(downloadingHolder!=null){
            final int position = downloadingHolder.getAdapterPosition();
            if(-1!=position) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Remembers the task in currentTask. The dialog callback ignores its own argument and deletes
     * currentTask by id, sending a report first, only if that id is non-empty.
     */
    private void showDeleteDialog(View view,DownloadTaskInfo taskInfo){
        currentTask = taskInfo;
        new DownloadTaskDeleteDialog(context, deleteConfirmMessage,taskInfo,new DownloadTaskDeleteDialog.DownloadTaskDeleteListener(){

            @Override
            public void onDelete(DownloadTaskInfo downloadTaskInfo) {

                if( currentTask != null ) {
                    String id = currentTask.getId();
                    if( !TextUtils.isEmpty(currentTask.getId()) ) {
                        DownloadManagerReport.reportDeleteApk();
                        DownloadServiceManager.getInstance().getDownloadService().deleteTask(id, true);
                    }
                }
            }
        }).show();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Reload first so the count and view types read the new lists when notifyDataSetChanged runs.
        loadTasks();
        notifyDataSetChanged();
    }

    /**
     * Counts one row for each task plus one header for each non-empty group; 2 unfinished and 3
     * completed give 2+3+2=7. With no tasks the count is 1, for the placeholder.
     */
    @Override
    public int getItemCount() {

        int count = 0;
        if (completedTasks.isEmpty() && activeTasks.isEmpty()) {
            count  = 1; // no data
        }else{
            int activeCount = activeTasks.size();
            int completedCount = completedTasks.size();
            if (!activeTasks.isEmpty()) {
                count++; // header Downloading
            }

            if (!completedTasks.isEmpty()) {
                count++; // header downloaded
            }
            count +=activeCount+completedCount;
        }
        return count;
    }

    /**
     * With 2 unfinished and 3 completed: 0 is type 3, 1 to 2 are type 1, 3 is type 4, and 4 to 6
     * are type 2. With no unfinished tasks and 3 completed: 0 is type 4 and 1 to 3 are type 2. Any
     * position outside the layout returns -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (completedTasks.isEmpty() && activeTasks.isEmpty()) {
            // 下载列表为空
            if (position == 0) {
                return 0;
            }
        }else{
            int activeCount = activeTasks.size();
            int completedCount = completedTasks.size();
            if(!activeTasks.isEmpty()){
                // 下载任务    position 区间1~ activeCount
                if (position == 0) {
                    return 3;
                } else if (position <= activeCount) {
                    return 1;
                }
            }
            if (!completedTasks.isEmpty()) {
                // downloaded  position区间"activeCount+1" ~ activeCount+1+completedCount"
                if(activeTasks.isEmpty()){
                    if (position == 0) {
                        return 4;
                    }else if(position <= completedCount){
                        return 2;
                    }
                }else {
                    if (position == activeCount+1) {
                        return 4;
                    }else if (position >activeCount+1 &&position <= activeCount+1+completedCount) {
                        return 2;
                    }
                }
            }
        }

        return -1;
    }


    /**
     * Defers to RecyclerView's default, which returns NO_ID.
     */
    @Override
    public long getItemId(int position){
        return super.getItemId(position);
    }

    /**
     * Raw Comparator entry point used to sort activeTasks. Both arguments are cast to
     * DownloadTaskInfo.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTasks((DownloadTaskInfo) lhs, (DownloadTaskInfo) rhs);
    }
    /**
     * Orders tasks by ascending sort key and returns 0 when the keys compare equal.
     */
    public int compareTasks(DownloadTaskInfo task1,DownloadTaskInfo task2 ) {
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
     * The action button goes to onDownloadButtonClick. The completed-row delete icon asks for
     * confirmation first and needs a non-empty id. The unfinished-row close button deletes at once
     * and needs only a non-null id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_button:
                onDownloadButtonClick(v);
                break;
            case R.id.download_delete_button:
            String id = (String) v.getTag();
            if (!TextUtils.isEmpty(id)) {
                showDeleteDialog(v,DownloaderManager.getInstance().getDownloadTaskInfo(id));
            }
            break;
            case R.id.download_close_btn:
                String taskId = (String) v.getTag();
                if (taskId != null) {
                    DownloadManagerReport.reportDeleteTask();
                    DownloadServiceManager.getInstance().getDownloadService().deleteTask(taskId, true);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reads the task's current state from the manager, not from the holder. Downloading pauses,
     * and failed or paused resumes. Completed shows a toast if the file is gone, or installs types
     * 0 and 1 when the file exists. No other completed type has an action in this method.
     */
    private void onDownloadButtonClick(View v) {
        final String taskId = (String) v.getTag();
        if (taskId == null)
            return;
        final DownloadTaskInfo info = DownloaderManager.getInstance().getDownloadTaskInfo(taskId);
        if (info == null)
            return;
        if (info.isDownloading()) {
            DownloadManagerReport.reportDownloadingPause();

            DownloadServiceManager.getInstance().getDownloadService().pauseTask(info);
        } else if (info.isFailed() || info.isPaused()) {
            DownloadManagerReport.reportDownloadingContinue();
            DownloadServiceManager.getInstance().getDownloadService().resumeTask(info);
        } else if (info.isCompleted()) {
            if(DownloadFileUtils.isFileDeleted(info)){
                ToastUtils.showToast(R.string.file_deleteed_tips);
            }else {
                final File file = new File(info.getFilePath());
                if ((info.getResourceType() == 0)
                        || (info.getResourceType() == 1)) {
                    if (file != null && file.exists()) {
                        ApkInstaller.install(context, file);
                        DownloadManagerReport.reportDownloadedInstall();
                    }
                }
            }
        }
    }

    /**
     * Header row holding only the title; bindHeader sets its text.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder{

        TextView titleText;
        HeaderHolder(View view){
            super(view);
            titleText=(TextView)view.findViewById(R.id.title_text);

        }
    }

    /**
     * Placeholder row for an empty list; onBindViewHolder binds nothing to it.
     */
    public static class NoDataHolder extends RecyclerView.ViewHolder{

        NoDataHolder(View view){
            super(view);
        }
    }

    /**
     * Completed-row holder. sizeText is found under the speed_text id and shows the total size.
     */
    public static class DownloadedHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        BoldTextView name;
        TextView sizeText;
        ImageView deleteButton;
        Button actionButton;
        TextView hintText;

        /**
         * Task most recently bound to this holder.
         */
        DownloadTaskInfo task;

        DownloadedHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (BoldTextView) itemView.findViewById(R.id.app_name);
            sizeText = (TextView) itemView.findViewById(R.id.speed_text);
            actionButton = (Button) itemView.findViewById(R.id.download_button);
            deleteButton = (ImageView) itemView.findViewById(R.id.download_delete_button);
            hintText = (TextView) itemView.findViewById(R.id.app_hint);
        }

        public DownloadTaskInfo getTask() {
            return task;
        }

        public void setTask(DownloadTaskInfo task) {
            this.task = task;
        }
    }

    /**
     * Unfinished-row holder. downloadedSizeText shows the downloaded amount and sizeText shows "/"
     * and the total.
     */
    public static class DownloadingHolder extends RecyclerView.ViewHolder {
        /**
         * Icon
         */
        ImageView icon;
        BoldTextView name;
        TextView speedText;
        ProgressBar progressBar;
        TextView sizeText,downloadedSizeText;
        Button actionButton;
        ImageButton closeButton;
        TextView hintText;
        DownloadTaskInfo task;

        public DownloadingHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (BoldTextView) itemView.findViewById(R.id.app_name);
            speedText = (TextView) itemView.findViewById(R.id.speed_text);
            progressBar = (ProgressBar) itemView.findViewById(R.id.download_progress);
            sizeText = (TextView) itemView.findViewById(R.id.file_size_text);
            downloadedSizeText =(TextView) itemView.findViewById(R.id.download_size);
            actionButton = (Button) itemView.findViewById(R.id.download_button);
            closeButton = (ImageButton) itemView.findViewById(R.id.download_close_btn);
            hintText = (TextView) itemView.findViewById(R.id.app_hint);
        }

        public DownloadTaskInfo getTask() {
            return task;
        }

        public void setTask(DownloadTaskInfo task) {
            this.task = task;
        }
    }
}
