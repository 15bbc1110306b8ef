package com.mobile.freewifi.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.DownloadManagerActivity;
import com.mobile.freewifi.adapter.DownloadAdapter;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;
import com.mobile.freewifi.download.core.TaskDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.mobile.freewifi.DeviceApp;
import com.mobile.freewifi.request.AppListServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.mobile.freewifi.fragment.HomeFragmentTest.waitFor;
import static org.junit.Assert.assertTrue;

/** The download manager screen: its two groups, their order, and delete with confirmation. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerFragmentTest {

    static DownloadTaskInfo task(String pkg, int state, long startTime) {
        DownloadTaskInfo t = new DownloadTaskInfo();
        t.setDownloadKey(pkg);
        t.setPackageName(pkg);
        t.setTaskName(pkg);
        t.setState(state);
        t.setStartTime(startTime);
        t.setFileSize(1000);
        t.setDownloadedSize(state == 5 ? 1000 : 400);
        return t;
    }

    /** Tasks as a restart finds them: in the database, loaded by the manager. */
    static void storeTasks(final DownloadTaskInfo... tasks) throws Exception {
        for (DownloadTaskInfo t : tasks) TaskDatabase.getInstance().insertTask(t);
        DownloaderManager.getInstance().loadTaskInfos();
        waitFor(() -> DownloaderManager.getInstance().getTaskInfos().size() == tasks.length);
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        } else if (view instanceof TextView && view.isShown() && (view.getId() == R.id.title_text || view.getId() == R.id.app_name)) {
            out.add(((TextView) view).getText().toString());
        }
    }

    @Test
    public void showsUnfinishedThenCompletedGuessesAndDeletesOnConfirm() throws Exception {
        AppListServer server = new AppListServer();
        storeTasks(task("b.app", 3, 20), task("a.app", 6, 10), task("c.app", 5, 5));
        final Activity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        final RecyclerView guesses = activity.findViewById(R.id.download_recycler_guess);
        waitFor(() -> guesses.getAdapter().getItemCount() == 3);
        server.stop();
        waitFor(() -> guesses.findViewById(R.id.guess_app_name) != null);
        assertEquals("guess.one", ((TextView) guesses.findViewById(R.id.guess_app_name)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.download_recycler);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        String unfinished = activity.getString(R.string.downloading_text), done = activity.getString(R.string.downloaded_text);
        assertEquals(Arrays.asList(unfinished, "a.app", "b.app", done, "c.app"), shown);

        activity.findViewById(R.id.download_delete_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.update_delete).performClick();
        waitFor(() -> DownloaderManager.getInstance().getDownloadTaskInfo("c.app") == null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tasksWithTheSameSortKeyCompareEqual() {
        DownloadAdapter adapter = new DownloadAdapter(RuntimeEnvironment.getApplication());
        DownloadTaskInfo a = task("a", 3, 7), b = task("b", 3, 7), c = task("c", 3, 8);
        assertEquals(0, adapter.compareTasks(a, b));
        assertEquals(0, adapter.compareTasks(b, a));
        assertEquals(-1, adapter.compareTasks(a, c));
        assertEquals(1, adapter.compareTasks(c, a));
    }
}
