/*
 * Lists Wi-Fi backups in a RecyclerView. setBackups copies entries into the adapter's own list,
 * and each row shows the backup time and count. The delete and restore controls share one click
 * listener, which finds its backup through the view tag. removeBackup drops an entry and returns
 * the result of ListUtils.isEmpty on the remaining list.
 */
package com.mobile.freewifi.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.WifiBackUp;
import com.mobile.freewifi.core.ListUtils;
import com.mobile.freewifi.widget.SemiBoldTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WifiBackupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * setBackups copies into this list, and removeBackup edits it; the caller's list is not
	 * touched.
	 */
	private List<WifiBackUp> backups = new ArrayList<>();
	private View.OnClickListener clickListener;


	public WifiBackupAdapter(Context context, View.OnClickListener clickListener) {
		super();
		inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.wifi_backup_item_layout, parent,false);
		return new BackupViewHolder(context, view, clickListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BackupViewHolder myHolder = (BackupViewHolder)holder;
		WifiBackUp backUp = this.backups.get(position);
		myHolder.deleteView.setTag(backUp);
		myHolder.restoreButton.setTag(backUp);
		// Only the last row hides its divider: with three backups, position 2 hides it and
		// positions 0 and 1 show it. Both branches are needed because holders are recycled.
		if (position == backups.size() - 1) {
			myHolder.divider.setVisibility(View.GONE);
		} else {
			myHolder.divider.setVisibility(View.VISIBLE);
		}

		try {
			// Date reads getTime() as epoch milliseconds, and the format uses the default time
			// zone; on failure the error is logged and the previous text stays.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String dateString = dateFormat.format(new Date(backUp.getTime()));
			myHolder.timeView.setText("" + dateString);
		} catch (Exception e) {
			Log.e("WifiBackupAdapter", "error: ", e);
		}
		myHolder.numbersView.setText(context.getResources().getString(R.string.backup_numbers) + backUp.getNumbers());
	}

	@Override
	public int getItemCount() {
		return backups != null ? backups.size() : 0;
	}

	public void setBackups(List<WifiBackUp> backups) {
		this.backups.clear();
		this.backups.addAll(backups);

		notifyDataSetChanged();
	}

	public boolean removeBackup(WifiBackUp backUp) {
		if (backUp != null){
			// List.remove matches by equals and removes only the first match; a null argument
			// skips removal and refresh but still returns the emptiness check.
			backups.remove(backUp);
			notifyDataSetChanged();
		}
		return ListUtils.isEmpty(backups);
	}

	static class BackupViewHolder extends RecyclerView.ViewHolder {
		private SemiBoldTextView timeView;
		private TextView numbersView;
		private ImageView deleteView;
		private Button restoreButton;
		private View divider;
		private View.OnClickListener clickListener;

		public BackupViewHolder(Context context, View view, View.OnClickListener listener) {
			super(view);
			clickListener = listener;
			timeView = (SemiBoldTextView) view.findViewById(R.id.backup_time);
			numbersView = (TextView) view.findViewById(R.id.backup_numbers);
			deleteView = (ImageView) view.findViewById(R.id.backup_delete);
			restoreButton = (Button) view.findViewById(R.id.backup_restore);
			divider = view.findViewById(R.id.item_line);
			deleteView.setOnClickListener(listener);
			restoreButton.setOnClickListener(listener);
		}
	}

}
