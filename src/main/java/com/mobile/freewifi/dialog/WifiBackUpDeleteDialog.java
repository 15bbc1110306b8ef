/*
 * Asks the user to confirm deleting a WiFi backup and reports the choice. Delete passes the backup
 * to the listener; each button press closes the dialog.
 */
package com.mobile.freewifi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.WifiBackUp;
import com.mobile.freewifi.report.BackupReport;
import com.mobile.freewifi.util.AppUtils;

public class WifiBackUpDeleteDialog extends Dialog implements View.OnClickListener{

    public interface WifiBackUpDeleteListener {
        public void onDelete(WifiBackUp backUp);
    }
    private Context context;
    private WifiBackUp backup;
    private WifiBackUpDeleteListener listener;

    private TextView cancelText;
    private View deleteButton;

    public WifiBackUpDeleteDialog(Context context, WifiBackUp backup, WifiBackUpDeleteListener listener) {
        super(context, R.style.PasswordInputDialog);
        setContentView(R.layout.wifi_backup_delete_dialog_layout);
        this.context = context;
        this.listener = listener;
        this.backup = backup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelText = (TextView) findViewById(R.id.delete_cancel);
        deleteButton = findViewById(R.id.update_delete);
        deleteButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            // The delete report is sent only when the listener actually receives the backup; with
            // a null listener or backup, nothing is reported.
            if (listener != null && backup != null) {
                listener.onDelete(backup);
                BackupReport.reportDeleteBackupClick(true);
            }
        } else if (v == cancelText) {
            // A cancel tap is reported as false before the dialog closes.
            BackupReport.reportDeleteBackupClick(false);
        }
        dismiss();
    }

    @Override
    public void show() {
        // Showing is skipped once the activity behind the context is no longer alive.
        if (AppUtils.isActivityAlive(getContext())) {
            super.show();
        }
    }
}
