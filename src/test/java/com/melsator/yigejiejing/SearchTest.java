/*
 * Runs the search screen through one long scenario. It opens from the home page's search icon with
 * six stored history entries, matches tool names as text is typed, and puts each pick at the front
 * of a history capped at six. It clears that history after a confirm dialog, searches from the
 * keyboard, and is finally opened by shortcut intents that name a cleaner. The history is stored
 * by ListDataSave under the key histroy, which the test seeds and reads directly. The server is
 * started and the storage permission granted before any screen opens.
 */
package com.melsator.yigejiejing;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.function.ruler.RulerActivity;
import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.ui.home.SearchActivity;
import com.melsator.yigejiejing.utils.ListDataSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.melsator.yigejiejing.HomeTest.opened;
import static com.melsator.yigejiejing.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SearchActivity opened from the home page's search icon, and from a desktop shortcut. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchOpensToolsRecordsHistoryAndRecentClearsHistoryAndShortcutsOpenCleaners() {
        server();
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        // Six entries are seeded, the same count the history keeps later.
        ListDataSave.setDataList(app, "histroy", asList("翻译", "尺子", "画板", "指南针", "取色器", "网速测试"));
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        idle();
        click(home.findViewById(R.id.toolbar_right_img));
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, opened(SearchActivity.class)).setup();
        SearchActivity search = controller.get();
        idle();
        ViewGroup tags = search.findViewById(R.id.id_flowlayouthot);
        View clearHistory = search.findViewById(R.id.his_clear);
        TextView button = search.findViewById(R.id.buttonback);
        assertEquals(asList("翻译", "尺子", "画板", "指南针", "取色器", "网速测试"), texts(tags));
        assertEquals(View.VISIBLE, clearHistory.getVisibility());

        // Typing part of a name lists the matches, the last in the tool list first.
        EditText field = search.findViewById(R.id.et_searchtext_search_1);
        field.append("图");
        idle();
        assertEquals("搜索", button.getText().toString());
        assertEquals(asList("图片拼接", "九宫格切图", "纯色图制作"), results(search));
        tapResult(search, "九宫格切图");
        // The result tap starts the tool screen, and the tool's name is carried in the fName
        // extra.
        assertEquals("九宫格切图", opened(FunctionContainerActivity.class).getStringExtra("fName"));

        // Back on the search screen the pick heads the history, which stays at six.
        controller.pause().resume();
        idle();
        // 九宫格切图 goes to the front and 网速测试, the oldest entry, drops off, so the count stays at
        // six.
        assertEquals(asList("九宫格切图", "翻译", "尺子", "画板", "指南针", "取色器"), texts(tags));

        // A history tag searches again; picking it moves it to the front.
        click(text(tags, "尺子"));
        // Tapping a history tag runs the search for that text.
        assertEquals(asList("尺子"), results(search));
        tapResult(search, "尺子");
        opened(RulerActivity.class);
        controller.pause().resume();
        idle();
        // A pick already in the history moves to the front instead of appearing twice.
        assertEquals(asList("尺子", "九宫格切图", "翻译", "画板", "指南针", "取色器"), texts(tags));

        // Clearing asks first: 取消 keeps the history, 确定 empties it.
        click(clearHistory);
        assertEquals("确认删除全部历史记录?",
                ((TextView) dialogView().findViewById(R.id.splash_dialog_title)).getText().toString());
        // out_next leaves all six tags in place; out_cancel is the button that empties the
        // history.
        click(dialogView().findViewById(R.id.out_next));
        assertEquals(6, texts(tags).size());
        click(clearHistory);
        click(dialogView().findViewById(R.id.out_cancel));
        assertFalse(dialog().isShowing());
        assertEquals(0, tags.getChildCount());
        // With no history left, the clear button is hidden.
        assertEquals(View.GONE, clearHistory.getVisibility());
        assertTrue(ListDataSave.getDataList(app, "histroy").isEmpty());

        // The keyboard's search key searches the trimmed text and records it in the history.
        field.setText(" 翻译 ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(asList("翻译"), results(search));
        assertEquals(asList("翻译"), texts(tags));
        assertEquals(asList("翻译"), ListDataSave.getDataList(app, "histroy"));

        // With the field emptied the button reads 取消 and leaves.
        click(search.findViewById(R.id.ib_searchtext_delete));
        assertEquals("取消", button.getText().toString());
        click(button);
        assertTrue(search.isFinishing());

        // The home page's recent row shows both picks.
        homeController.pause().resume();
        idle();
        // Only the two tools actually opened from results appear here; the keyboard search for 翻译
        // went into the history but opened no tool.
        assertEquals(asList("尺子", "九宫格切图"), texts(home.findViewById(R.id.home_flowLayout)));

        // A desktop shortcut names a cleaner: the screen opens on that cleaner's question.
        String[][] shortcuts = {{"空文件夹清理", app.getString(R.string.clear_info)}, {"安装包清理", "您确定清理本机所有的安装包吗？"}};
        for (String[] shortcut : shortcuts) {
            // Each shortcut builds a fresh SearchActivity with the cleaner's name in the nName
            // extra.
            Robolectric.buildActivity(SearchActivity.class,
                    new Intent(app, SearchActivity.class).putExtra("nName", shortcut[0])).setup();
            idle();
            assertTrue(dialog().isShowing());
            assertEquals(shortcut[1], ((TextView) dialogView().findViewById(R.id.con)).getText().toString());
            assertNotNull(dialogView().findViewById(R.id.launch_vip));
        }
    }

    private static List<String> results(SearchActivity search) {
        ListView list = search.findViewById(R.id.show_list);
        List<String> names = new ArrayList<>();
        // Reads every adapter item, not just the rows that are laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add((String) list.getAdapter().getItem(i));
        return names;
    }

    /** Taps the shown result row with that name. */
    private static void tapResult(SearchActivity search, String name) {
        ListView list = search.findViewById(R.id.show_list);
        // Lets the list lay out before it is searched; only rows attached as children can be
        // found, and their index is offset by the first visible position to get the adapter
        // position.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.show_item)).getText().toString())) {
                int position = list.getFirstVisiblePosition() + i;
                // performItemClick returns true only when an item click listener handled the tap.
                assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
                idle();
                return;
            }
        }
        throw new AssertionError("no result row " + name);
    }
}
