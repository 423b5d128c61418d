/*
 * Drives the favourites tab of HomeActivity end to end in one ordered run: it seeds the stored
 * favourites and recent lists, starts the activity, switches to the tab, then checks opening
 * tools, selection mode, deleting and the empty placeholder. Each block relies on what the block
 * before left behind, both in the views and in the lists that ListDataSave keeps under "collect"
 * and "using". Because of this, reordering or removing a block changes what later assertions see.
 * Tool launches are observed as the next started intent, through HomeTest.opened.
 */
package com.melsator.yigejiejing;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.hjq.permissions.Permission;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.utils.ListDataSave;
import com.melsator.yigejiejing.widget.TextViewCheckable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.melsator.yigejiejing.HomeTest.opened;
import static com.melsator.yigejiejing.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The favourites tab (CollectFragment) of HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Context the seeded lists are written to and read back from; the activity under test uses the
     * same application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesOpenToolsDeleteTheTickedOnesAndEmptyLeadsHome() {
        server();
        // Granted before the activity is built, so it starts with storage access already held.
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        // Seeded before setup() so the tab builds its rows from these lists; the favourites row
        // keeps this order, as the assertion below checks.
        ListDataSave.setDataList(app, "collect", asList("尺子", "翻译", "画板", "指南针"));
        ListDataSave.setDataList(app, "using", asList("取色器"));
        // setup() runs the activity through create, start and resume, so both rows exist by the
        // time the tab is tapped.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle();
        click(home.findViewById(R.id.radio_collect));
        ViewGroup favourites = home.findViewById(R.id.collect_flowLayout_2);
        ViewGroup recent = home.findViewById(R.id.collect_flowLayout);
        View delete = home.findViewById(R.id.collect_clear);
        View placeholder = home.findViewById(R.id.collect_null);
        // Both rows show the seeded lists unchanged, and the placeholder stays hidden while any
        // favourite exists.
        assertEquals(asList("尺子", "翻译", "画板", "指南针"), texts(favourites));
        assertEquals(asList("取色器"), texts(recent));
        assertEquals(View.INVISIBLE, placeholder.getVisibility());

        // A tap opens the tool, and the recent row here shows it on return.
        click(text(favourites, "翻译"));
        opened(FunctionContainerActivity.class);
        // The pause and resume play the return from the tool; afterwards 翻译 sits ahead of 取色器,
        // newest first.
        controller.pause().resume();
        idle();
        assertEquals(asList("翻译", "取色器"), texts(recent));

        // Long press: selection mode with that item ticked; taps tick and untick without opening.
        assertTrue(text(favourites, "尺子").performLongClick());
        idle();
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertTrue(checkable(favourites, "尺子").isChecked());
        click(text(favourites, "画板"));
        click(text(favourites, "指南针"));
        click(text(favourites, "指南针"));
        // None of the three taps started an activity, so in selection mode a tap only ticks or
        // unticks.
        assertNull(nextIntent());
        assertTrue(checkable(favourites, "画板").isChecked());
        assertFalse(checkable(favourites, "指南针").isChecked());
        // Only 尺子 and 画板 are ticked, because 指南针 was ticked and then unticked, so the stored list
        // keeps 翻译 and 指南针 in their old order.
        click(delete);
        assertEquals("已删除收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("翻译", "指南针"), ListDataSave.getDataList(app, "collect"));
        assertEquals(asList("翻译", "指南针"), texts(favourites));
        // Deleting also ends selection mode, so the next tap on 指南针 opens it instead of ticking
        // it.
        assertEquals(View.INVISIBLE, delete.getVisibility());
        click(text(favourites, "指南针"));
        assertEquals("指南针", opened(FunctionContainerActivity.class).getStringExtra("fName"));

        // Returning in selection mode gives the recent row's chips the ticking listener too (S11).
        assertTrue(text(favourites, "翻译").performLongClick());
        controller.pause().resume();
        idle();
        click(text(recent, "指南针"));
        // The recent row's 指南针 was ticked, not opened, so no intent was started.
        assertNull(nextIntent());

        // Tapping the background leaves selection mode: nothing ticked, taps open tools again.
        click(home.findViewById(R.id.layout_col));
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertFalse(checkable(favourites, "翻译").isChecked());
        click(text(favourites, "翻译"));
        assertEquals("翻译", opened(FunctionContainerActivity.class).getStringExtra("fName"));

        // Deleting the rest leaves the placeholder, which leads to the home tab.
        assertTrue(text(favourites, "翻译").performLongClick());
        click(text(favourites, "指南针"));
        click(delete);
        assertEquals(Collections.emptyList(), ListDataSave.getDataList(app, "collect"));
        assertEquals(0, favourites.getChildCount());
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.collect_null_text).getVisibility());
        // Tapping the placeholder moves the pager to page 0 and restyles the tabs: home in
        // #568AFF, favourites back to #999999.
        click(placeholder);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.home_fragment_page)).getCurrentItem());
        RadioButton homeTab = home.findViewById(R.id.radio_home);
        assertTrue(homeTab.isChecked());
        assertEquals(Color.parseColor("#568AFF"), homeTab.getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"),
                ((RadioButton) home.findViewById(R.id.radio_collect)).getCurrentTextColor());
    }

    /**
     * Casts the chip found by its label so its tick state can be read; a chip of any other view
     * type fails with ClassCastException.
     */
    private static TextViewCheckable checkable(ViewGroup group, String name) {
        return (TextViewCheckable) text(group, name);
    }
}
