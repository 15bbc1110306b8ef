/*
 * Tests the download manager screen and the list widgets it uses. Helpers build tasks with fixed
 * sizes and store them in TaskDatabase. DownloaderManager then loads them as after a restart, and
 * texts() collects the visible titles in order. One test runs DownloadManagerActivity against an
 * AppListServer for the guess list, checks group order, and deletes through the confirmation
 * dialog. The other tests exercise DownloadAdapter ordering and binding, GuessAdapter with
 * recycled rows, and XRecyclerView's load-more and refresh header. show() and layout() lay the
 * lists out at 480x500 px.
 */
package com.mobile.freewifi.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.DownloadManagerActivity;
import com.mobile.freewifi.adapter.DownloadAdapter;
import com.mobile.freewifi.adapter.GuessAdapter;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;
import com.mobile.freewifi.download.core.TaskDatabase;
import com.mobile.xrecyclerview.ArrowRefreshHeader;
import com.mobile.xrecyclerview.XRecyclerView;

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

/** The download manager screen: its two groups, their order, delete with confirmation, its rows and lists. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerFragmentTest {

    /**
     * Every task is 1000 bytes: state 5 gets all 1000 downloaded, any other state gets 400.
     */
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
        // The wait ends only when the manager holds exactly as many tasks as were passed. Rows
        // left over from elsewhere would keep the count from matching.
        for (DownloadTaskInfo t : tasks) TaskDatabase.getInstance().insertTask(t);
        DownloaderManager.getInstance().loadTaskInfos();
        waitFor(() -> DownloaderManager.getInstance().getTaskInfos().size() == tasks.length);
    }

    /**
     * A depth-first walk in child order, so a vertical list yields its texts from top to bottom.
     * Only shown TextViews with the group title or app name id are collected.
     */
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
        // b.app is in state 3 and started at 20, a.app is in state 6 and started at 10, and c.app
        // is completed and started at 5.
        storeTasks(task("b.app", 3, 20), task("a.app", 6, 10), task("c.app", 5, 5));
        final Activity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        final RecyclerView guesses = activity.findViewById(R.id.download_recycler_guess);
        // Waits for the three guesses from AppListServer before stopping it, then waits for a
        // guess row to be bound.
        waitFor(() -> guesses.getAdapter().getItemCount() == 3);
        server.stop();
        waitFor(() -> guesses.findViewById(R.id.guess_app_name) != null);
        assertEquals("guess.one", ((TextView) guesses.findViewById(R.id.guess_app_name)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.download_recycler);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        String unfinished = activity.getString(R.string.downloading_text), done = activity.getString(R.string.downloaded_text);
        // The unfinished group comes first, with a.app above b.app even though b.app started
        // later. The completed group follows with c.app.
        assertEquals(Arrays.asList(unfinished, "a.app", "b.app", done, "c.app"), shown);

        // The delete button opens a dialog, and confirming with update_delete must remove c.app
        // from the manager and close the dialog.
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
        // a and b share state 3 and start time 7, while c differs only in its start time of 8.
        DownloadTaskInfo a = task("a", 3, 7), b = task("b", 3, 7), c = task("c", 3, 8);
        // Equal keys must compare as 0 in both directions, while start times 7 and 8 give -1 and
        // 1.
        assertEquals(0, adapter.compareTasks(a, b));
        assertEquals(0, adapter.compareTasks(b, a));
        assertEquals(-1, adapter.compareTasks(a, c));
        assertEquals(1, adapter.compareTasks(c, a));
    }

    /** Puts the list in a new activity and lays it out at 480x500 px. */
    private static void show(RecyclerView list) {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
        layout(list);
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 500);
    }

    @Test
    public void completedRowAfterAHiddenButtonShowsItsButton() throws Exception {
        // Both tasks are completed, and h.app gets type 8, the row whose button the test name says
        // is hidden.
        DownloadTaskInfo hidden = task("h.app", 5, 1), apk = task("i.app", 5, 2);
        hidden.setType(8);
        storeTasks(hidden, apk);
        DownloadAdapter adapter = new DownloadAdapter(RuntimeEnvironment.getApplication());
        // A single holder of view type 2 is bound to both rows, as happens when a recycled view is
        // reused.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 2);
        // The code takes the two tasks to sit at positions 1 and 2 in getAllTasks order. The other
        // task is then at 3 - hiddenRow, which is 2 or 1.
        int hiddenRow = "h.app".equals(adapter.getAllTasks().get(0).getPackageName()) ? 1 : 2;
        adapter.bindViewHolder(holder, hiddenRow);
        // Binding the normal row after the hidden one must make the button visible again.
        adapter.bindViewHolder(holder, 3 - hiddenRow);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.download_button).getVisibility());
    }

    @Test
    public void progressOfAGuessScrolledAwayLeavesTheOtherGuesses() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // With a cache size of 0, rows scrolled off go straight to the recycled pool, so views get
        // rebound to other positions.
        list.setItemViewCacheSize(0);
        GuessAdapter adapter = new GuessAdapter(RuntimeEnvironment.getApplication());
        List<DownloadTaskInfo> guesses = new ArrayList<>();
        // 30 guesses in state 0 with start times 0 to 29.
        for (int i = 0; i < 30; i++) guesses.add(task("g" + i, 0, i));
        adapter.addTasks(guesses);
        list.setAdapter(adapter);
        show(list);
        // Scrolling to 30, past the last index of 29, and back to 15 leaves g0's row off screen.
        for (int row : new int[]{30, 15}) {
            list.scrollToPosition(row);
            layout(list);
        }
        // Refreshing g0 with state 2 while its row is off screen must leave the adapter's list
        // equal to the original 30 tasks.
        adapter.refreshTask(task("g0", 2, 0));
        assertEquals(guesses, adapter.getGuessTasks());
    }

    @Test
    public void listWithoutPullRefreshLoadsMoreAtEachEnd() {
        // Pull refresh is turned off through an attribute set, the way a layout file would pass
        // it.
        final XRecyclerView list = new XRecyclerView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.pullRefreshEnabled, "false").build());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        final int[] loads = {0};
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                // Twenty rows of 100 px in a 500 px list overflow it, so reaching the end takes a
                // scroll.
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 20; }
        });
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            public void onRefresh() { }
            public void onLoadMore() {
                loads[0]++;
                // Marking the load as complete allows the next scroll to the end to load again.
                list.loadMoreComplete();
            }
        });
        show(list);
        // Each pass scrolls to the end, lays out and reports the idle scroll state. onLoadMore
        // must then have run once more, giving counts 1 and then 2.
        for (int i = 1; i <= 2; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            layout(list);
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            assertEquals(i, loads[0]);
        }
    }

    @Test
    public void aCustomRefreshHeaderIsTheOneShown() {
        XRecyclerView list = new XRecyclerView(RuntimeEnvironment.getApplication());
        ArrowRefreshHeader header = new ArrowRefreshHeader(RuntimeEnvironment.getApplication());
        // The custom header, set before the adapter, must be the view attached to the list after
        // layout.
        list.setRefreshHeader(header);
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new DownloadAdapter(RuntimeEnvironment.getApplication()));
        show(list);
        assertTrue(header.getParent() == list);
    }
}
