/*
 * Asks the user to confirm deleting a download task, showing a caller-supplied message. Pressing
 * delete passes the task to the listener, and any button press closes the dialog.
 */
package com.mobile.freewifi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.util.AppUtils;
import com.mobile.freewifi.widget.SemiBoldTextView;

public class DownloadTaskDeleteDialog extends Dialog implements View.OnClickListener {

    public interface DownloadTaskDeleteListener {
        public void onDelete(DownloadTaskInfo task);
    }

    private Context context;
    private DownloadTaskInfo taskInfo;
    private DownloadTaskDeleteListener listener;

    private TextView cancelText;
    private View deleteButton;
    private SemiBoldTextView tipsText;
    private String message;

    public DownloadTaskDeleteDialog(Context context, String message, DownloadTaskInfo task, DownloadTaskDeleteListener listener) {
        super(context, R.style.PasswordInputDialog);
        // The layout is set in the constructor so that onCreate can look the views up by id.
        setContentView(R.layout.wifi_backup_delete_dialog_layout);
        this.context = context;
        this.listener = listener;
        this.taskInfo = task;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelText = (TextView) findViewById(R.id.delete_cancel);
        deleteButton = findViewById(R.id.update_delete);
        tipsText = (SemiBoldTextView)findViewById(R.id.evaluate_tips);
        deleteButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // The message is joined onto an empty string, so a null message shows as the text null.
        tipsText.setText("" + message);
    }

    @Override
    public void onClick(View v) {
        // The delete callback fires only when both the listener and the task are non-null; cancel
        // just falls through to dismiss.
        if (v == deleteButton) {
            if (listener != null && taskInfo != null) {
                listener.onDelete(taskInfo);
            }
        } else if (v == cancelText) {
        }
        dismiss();
    }

    @Override
    public void show() {
        // Showing is skipped when the context's activity is no longer alive.
        if (AppUtils.isActivityAlive(getContext())) {
            super.show();
        }
    }
}
