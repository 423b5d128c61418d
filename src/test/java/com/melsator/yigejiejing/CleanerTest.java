/*
 * Builds real files in Robolectric's external storage and runs the empty-file, empty-folder and
 * installer cleaners from three places: the home tools grid, the search results and the favourites
 * grid. It also runs the large-file screen. Each cleaning step follows one order: tap the tool,
 * check the question and confirm (confirm), wait for the result dialog, read its text and close
 * it, then check with exist which paths remain. cleanAll lays out the tree again each time it
 * runs, so every round starts from the same files. The static helpers at the end are shared with
 * other test classes.
 */
package com.melsator.yigejiejing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.ui.home.SearchActivity;
import com.melsator.yigejiejing.utils.ListDataSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The three storage cleaners (home, search, favourites) and the large-file screen, on real files. */
@RunWith(RobolectricTestRunner.class)
public class CleanerTest {

    /**
     * One mebibyte in bytes; every file size below is built from it.
     */
    private static final long MB = 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void setUp() {
        server();
        // The cleaners work under this directory; one test later swaps it for a folder that does
        // not exist.
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void homeCleanersAskFirstThenDeleteEmptyFilesEmptyFoldersAndApks() {
        makeTree();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        View tools = home.findViewById(R.id.home_flowLayout_2);

        click(text(tools, "空文件清理"));
        // The first request is denied: the app must toast and then send the user to its settings
        // page.
        answerPermission(home, false);
        assertEquals("权限被拒绝，请手动授予权限", ShadowToast.getTextOfLatestToast());
        assertAppSettings(nextIntent());

        click(text(tools, "空文件清理"));
        answerPermission(home, true);
        assertEquals(app.getString(R.string.clear_info), dialogText(R.id.con));
        // yes_i_do is the dialog's cancel, so the tree must be left as it was.
        click(dialogView().findViewById(R.id.yes_i_do));
        assertTrue("取消 deletes nothing", new File(root, "notes/empty.txt").exists());

        // cleanAll lays out the tree again; the home copies ask the same clear_info question for
        // empty files and for empty folders.
        cleanAll(label -> click(text(tools, label)), app.getString(R.string.clear_info), app.getString(R.string.clear_info));
    }

    @Test
    public void searchAndFavouritesRunTheirOwnCopiesOfTheCleaners() {
        // Granted up front, so unlike the home test no permission answer is fed in.
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.et_searchtext_search_1)).setText("清理");
        idle();
        ListView results = search.findViewById(R.id.show_list);
        cleanAll(label -> clickItem(results, label), app.getString(R.string.clear_info), app.getString(R.string.clear_info));

        // Saved under key collect before HomeActivity is built, so its favourites grid shows these
        // three tools.
        ListDataSave.setDataList(app, "collect", new ArrayList<>(Arrays.asList("空文件清理", "空文件夹清理", "安装包清理")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.radio_collect));
        View favourites = home.findViewById(R.id.collect_flowLayout_2);
        // The favourites copies ask their own questions for empty files and folders, unlike the
        // home and search copies.
        cleanAll(label -> click(text(favourites, label)), "您确定清理本机所有的空文件吗？", "您确定清理本机所有的空文件夹吗？");

        // Storage that can't be listed: each copy of the installer cleaner reports nothing cleaned.
        ShadowEnvironment.setExternalStorageDirectory(new File(root, "gone").toPath());
        View tools = home.findViewById(R.id.home_flowLayout_2);
        for (Runnable tap : new Runnable[]{() -> clickItem(results, "安装包清理"),
                () -> click(text(favourites, "安装包清理")), () -> click(text(tools, "安装包清理"))}) {
            tap.run();
            // All three installer cleaners must report zero items and 0B when the storage
            // directory can't be listed.
            assertEquals("共清理了0个，共计0B", confirm("您确定清理本机所有的安装包吗？"));
        }
    }

    @Test
    public void largeFilesListsThirtyMegabytesAndUpAndDeletesTheTickedOnes() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // One byte under 30 MB: with only this file the screen must show its empty message.
        File small = file(downloads, "small.bin", 30 * MB - 1);
        TextView none = open("大文件清理").findViewById(R.id.kong);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("没有找到大文件", none.getText().toString());

        File big = file(downloads, "movie.mp4", 40 * MB);
        // Exactly 30 MB is listed, so the limit includes 30 MB; it sits in a subfolder to show the
        // scan goes into folders.
        File edge = file(downloads, "sub/edge.bin", 30 * MB);
        // A fixed folder is scanned only when it exists; make it only where no /storage exists.
        File thumbs = new File("/storage/emulated/0/DCIM/.thumbnails");
        // fixed is false wherever /storage already exists, so the test never writes into an
        // existing /storage; when it does create it, the finally block removes it.
        boolean fixed = !new File("/storage").exists() && thumbs.mkdirs();
        try {
            File thumb = fixed ? file(thumbs, "cache.db", 50 * MB) : null;
            FunctionContainerActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), "大文件清理");
            // Built from the intent that launch started, and taken only to create and start, so
            // the scan can't have ended yet.
            ActivityController<FunctionContainerActivity> built = Robolectric.buildActivity(FunctionContainerActivity.class, nextIntent()).create().start();
            // The screen is up, still scanning, before the scan (off the main thread) has ended.
            assertEquals(View.VISIBLE, built.get().findViewById(R.id.rp).getVisibility());
            Activity screen = built.postCreate(null).resume().visible().get();
            ListView list = screen.findViewById(R.id.path_list);
            waitFor(() -> list.getVisibility() == View.VISIBLE);
            List<String> expected = new ArrayList<>(Arrays.asList(big.getPath(), edge.getPath()));
            if (fixed) expected.add(thumb.getPath());
            // Compared as sets, since the scan order is not asserted.
            assertEquals(new HashSet<>(expected), new HashSet<>(items(list)));
            assertEquals(View.GONE, screen.findViewById(R.id.kong).getVisibility());
            // 40 × MB is shown with two decimals and the MB unit.
            assertNotNull("row shows name and size", find(list, "40.00MB"));

            // big, thumb and edge are ticked, then edge is tapped again after the rows are
            // rebuilt, so only big (and thumb when made) should be deleted.
            clickItem(list, big.getPath());
            if (fixed) clickItem(list, thumb.getPath());
            clickItem(list, edge.getPath());
            // Rows built again (as when scrolled away and back) show their ticks: this tap unticks.
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            idle();
            clickItem(list, edge.getPath());
            click(screen.findViewById(R.id.clear_box));
            assertEquals("您确定要删除吗？(删除后将无法恢复)", dialogText(R.id.con));
            // launch_vip is the confirm button here, as in confirm().
            click(dialogView().findViewById(R.id.launch_vip));
            // One row remains once the ticked files are gone.
            waitFor(() -> list.getCount() == 1);
            assertEquals(Arrays.asList(edge.getPath()), items(list));
            assertFalse(big.exists() || fixed && thumb.exists());
            assertTrue(edge.exists() && small.exists());
        } finally {
            // Removes the whole /storage tree, which did not exist before the test made it.
            if (fixed) delete(new File("/storage"));
        }
    }

    /** 2 empty files, 4 folders that are or become empty, 2 .apk files of 2 MB together, 2 files that stay. */
    private void makeTree() {
        file(root, "notes/empty.txt", 0);
        file(root, "notes/keep.txt", 5);
        // notes/deep holds only zero.log, so it becomes empty once the empty-file cleaner runs: a,
        // a/b, a/b/c and notes/deep make the four folders.
        file(root, "notes/deep/zero.log", 0);
        new File(root, "a/b/c").mkdirs();
        // 1.5 MB plus 0.5 MB gives the 2 MB total; two.apk.txt only contains .apk in its name and
        // must survive.
        file(root, "Download/one.apk", 3 * MB / 2);
        file(root, "apps/two.apk", MB / 2);
        file(root, "apps/two.apk.txt", 3);
    }

    /** Runs the three cleaners in turn (open taps a tool by label); checks their reports and what is left. */
    private void cleanAll(Consumer<String> open, String fileAsk, String folderAsk) {
        // Laid out again so that a second cleanAll in one test starts from the same files.
        makeTree();
        open.accept("空文件清理");
        // Order matters: the folder count of 4 holds only because the file cleaner has already
        // emptied notes/deep.
        assertEquals("共清理了2个空文件", confirm(fileAsk));
        assertEquals(Arrays.asList(false, false, true), exist("notes/empty.txt", "notes/deep/zero.log", "notes/deep"));
        open.accept("空文件夹清理");
        assertEquals("共清理了4个空文件夹", confirm(folderAsk));
        assertEquals(Arrays.asList(false, false), exist("a", "notes/deep"));
        open.accept("安装包清理");
        // 2 × 1024 × 1024 bytes is reported as 2.00MB, with two decimals.
        assertEquals("共清理了2个，共计2.00MB", confirm("您确定清理本机所有的安装包吗？"));
        assertEquals(Arrays.asList(false, false, true, true), exist("Download/one.apk", "apps/two.apk", "notes/keep.txt", "apps/two.apk.txt"));
    }

    private List<Boolean> exist(String... paths) {
        List<Boolean> exist = new ArrayList<>();
        for (String path : paths) exist.add(new File(root, path).exists());
        return exist;
    }

    /** Checks the question, confirms, waits for the scan; returns the result's text and closes it. */
    private String confirm(String question) {
        assertEquals(question, dialogText(R.id.con));
        click(dialogView().findViewById(R.id.launch_vip));
        // The result dialog is recognised by its cons view, since the confirm dialog stays the
        // latest until the scan ends.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.cons) != null);
        String result = dialogText(R.id.cons);
        // yes_i_dos closes the result, so the next cleaner's dialog becomes the latest one.
        click(dialogView().findViewById(R.id.yes_i_dos));
        return result;
    }

    private void answerPermission(Activity activity, boolean grant) {
        idle();
        // The last request the activity made is read from its shadow; the asked permissions go to
        // the app only when granting, and every result gets the same answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission requested", request);
        String[] asked = request.requestedPermissions;
        if (grant) shadowOf(app).grantPermissions(asked);
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, asked, results);
        // The system clears this on delivering an answer; left set, the next request is answered empty at once.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        idle();
    }

    static String dialogText(int id) {
        return ((TextView) dialogView().findViewById(id)).getText().toString();
    }

    static void assertAppSettings(Intent intent) {
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings intent must name this app as a package: URI.
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), intent.getDataString());
    }

    static File file(File dir, String path, long length) {
        File f = new File(dir, path);
        // Parent folders come first; setLength sets the size without writing any content, and a
        // length of 0 gives an empty file.
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(length);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    private static void delete(File f) {
        // listFiles gives null for a plain file, which ends the recursion; children go first
        // because a folder must be empty before it can be deleted.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    /** The adapter's items as strings. */
    static List<String> items(AdapterView<?> list) {
        List<String> items = new ArrayList<>();
        // String.valueOf turns a null item into "null" instead of failing.
        for (int i = 0; i < list.getCount(); i++) items.add(String.valueOf(list.getItemAtPosition(i)));
        return items;
    }

    /** Taps the row showing label (the laid-out row if on screen, else one the adapter builds). */
    static void clickItem(AdapterView<?> list, String label) {
        for (int p = 0; p < list.getCount(); p++) {
            // getChildAt takes a child index, hence the offset by the first visible position; rows
            // off screen give null and are built by the adapter instead.
            View row = list.getChildAt(p - list.getFirstVisiblePosition());
            if (row == null) row = list.getAdapter().getView(p, null, list);
            if (find(row, label) != null) {
                // The position and the adapter's id are passed, so the listener gets the same
                // values a real tap would give.
                list.performItemClick(row, p, list.getItemIdAtPosition(p));
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + label);
    }
}
