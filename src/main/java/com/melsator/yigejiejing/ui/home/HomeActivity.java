/*
 * Builds the main three-tab screen: a pager holds the home, collect and user fragments, and three
 * radio buttons switch between them. The stored theme number picks the highlight color for the
 * selected tab, the set of tab icons, and whether a remote image or a bundled drawable is the
 * screen's background. These theme steps run once when the view is set up and again on every
 * resume. Setup also checks for an app update, and data setup asks for storage and camera
 * permissions when storage access is missing.
 */
package com.melsator.yigejiejing.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.MyApplication;
import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseActivity;
import com.melsator.yigejiejing.ui.collect.CollectFragment;
import com.melsator.yigejiejing.ui.network.UpdateModel;
import com.melsator.yigejiejing.ui.user.UserFragment;
import com.melsator.yigejiejing.utils.IntentUtils;
import com.melsator.yigejiejing.utils.SPUtil;
import com.melsator.yigejiejing.widget.NoScrollViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.radio_home)
    RadioButton radioHome;
    @BindView(R.id.radio_collect)
    RadioButton radioCollect;
    @BindView(R.id.radio_user)
    RadioButton radioUser;
    @BindView(R.id.home_fragment_page)
    NoScrollViewPager homeViewPage;

    /**
     * Tab icons chosen by checkTheme from the stored theme; they are only reassigned for theme
     * numbers 0 to 5.
     */
    private Drawable homeDrawable, collectDrawable, userDrawable;
    /**
     * Grey text color that radioText gives to every tab that is not selected.
     */
    private final String textColor = "#999999";
    /**
     * Highlight color for the selected tab; checkColor sets it, and checkTheme and radioText read
     * it.
     */
    private int selectedColor;
    @BindView(R.id.z_back)
    LinearLayout back;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        isImmersionBar(true, SPUtil.getTheme(this) == 5);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = getFragmentList();

        // Must run before checkTheme, which paints the checked tab's text with selectedColor.
        checkColor();


        // With this behavior only the visible fragment is moved to the resumed state; the others
        // stay started.
        final FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        homeViewPage.setAdapter(fragmentPagerAdapter);
        // Three pages with a limit of 3 keeps every fragment attached, so none is destroyed when
        // the user switches tabs.
        homeViewPage.setOffscreenPageLimit(3);
        ((CollectFragment) fragmentList.get(1)).setLaunchToCollect(new CollectFragment.launchToCollect() {
            @Override
            public void changePage() {
                // Changing the page in code does not check a radio button, so this callback checks
                // the home button and recolors the tab texts itself; the cast above relies on
                // index 1 of getFragmentList being the CollectFragment.
                homeViewPage.setCurrentItem(0);
                radioText(0);
                radioHome.setChecked(true);
            }
        });

        // Icons come before the background; the background load may finish later because Glide
        // loads asynchronously.
        checkTheme();
        themeBackGround();

        new UpdateModel().checkVersion(this, false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the theme steps so a theme or background changed on another screen takes effect
        // when this activity returns to the front.
        isImmersionBar(true, SPUtil.getTheme(this) == 5);
        checkColor();
        checkTheme();
        themeBackGround();
    }

    private void themeBackGround() {
        // When "isBack" is true but no "backUrl" is stored, the current background is left as it
        // is.
        if (SPUtil.getBoolean(this, "isBack", false)) {
            String backUrl = SPUtil.getString(this, "backUrl", null);
            if (backUrl != null) {
                // The background is set only when Glide delivers the drawable, which can happen
                // after this method has returned.
                Glide.with(this).asDrawable().load(backUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        back.setBackground(resource);
                    }
                });
            }
        } else {
            back.setBackground(getDrawable(R.drawable.back));
        }

    }

    private void checkColor() {
        // Theme 5 uses a fixed blue. Any other theme uses the color string at that index of
        // MyApplication.themeColor; for example, theme 2 reads themeColor[2].
        if (SPUtil.getTheme(this) == 5) {
            selectedColor = Color.parseColor("#568AFF");
        } else {
            selectedColor = Color.parseColor(MyApplication.themeColor[SPUtil.getTheme(this)]);
        }
    }

    private void checkTheme() {
        int theme = SPUtil.getTheme(this);
        // Themes 0 to 4 map to the numbered selector sets _1 to _5, and theme 5 maps to the
        // unnumbered set. Any other value leaves the drawable fields as they were, which is null
        // on the first call.
        if (theme == 0) {
            homeDrawable = getResources().getDrawable(R.drawable.selector_menu_home_1);
            collectDrawable = getResources().getDrawable(R.drawable.selector_menu_collect_1);
            userDrawable = getResources().getDrawable(R.drawable.selector_menu_user_1);
        } else if (theme == 1) {
            homeDrawable = getResources().getDrawable(R.drawable.selector_menu_home_2);
            collectDrawable = getResources().getDrawable(R.drawable.selector_menu_collect_2);
            userDrawable = getResources().getDrawable(R.drawable.selector_menu_user_2);
        } else if (theme == 2) {
            homeDrawable = getResources().getDrawable(R.drawable.selector_menu_home_3);
            collectDrawable = getResources().getDrawable(R.drawable.selector_menu_collect_3);
            userDrawable = getResources().getDrawable(R.drawable.selector_menu_user_3);
        } else if (theme == 3) {
            homeDrawable = getResources().getDrawable(R.drawable.selector_menu_home_4);
            collectDrawable = getResources().getDrawable(R.drawable.selector_menu_collect_4);
            userDrawable = getResources().getDrawable(R.drawable.selector_menu_user_4);
        } else if (theme == 4) {
            homeDrawable = getResources().getDrawable(R.drawable.selector_menu_home_5);
            collectDrawable = getResources().getDrawable(R.drawable.selector_menu_collect_5);
            userDrawable = getResources().getDrawable(R.drawable.selector_menu_user_5);
        } else if (theme == 5) {
            homeDrawable = getResources().getDrawable(R.drawable.selector_menu_home);
            collectDrawable = getResources().getDrawable(R.drawable.selector_menu_collect);
            userDrawable = getResources().getDrawable(R.drawable.selector_menu_user);
        }
        // Puts each icon above its label, at the drawable's own size.
        radioHome.setCompoundDrawablesWithIntrinsicBounds(null, homeDrawable, null, null);
        radioCollect.setCompoundDrawablesWithIntrinsicBounds(null, collectDrawable, null, null);
        radioUser.setCompoundDrawablesWithIntrinsicBounds(null, userDrawable, null, null);
        // Only the checked tab gets its text recolored here; the other tabs keep whatever color
        // radioText last gave them.
        if (radioHome.isChecked())
            radioHome.setTextColor(selectedColor);
        if (radioCollect.isChecked())
            radioCollect.setTextColor(selectedColor);
        if (radioUser.isChecked())
            radioUser.setTextColor(selectedColor);
    }

    /**
     * 监听返回键，进入后台
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling never runs for this activity.
        IntentUtils.goHome(this);
    }

    @Override
    protected void initData() {
        // The request is offered only when storage access is missing; requestPermission is passed
        // as the action for showPermission to run.
        if (!XXPermissions.isHasPermission(this, Permission.Group.STORAGE)) {
            showPermission(this::requestPermission);
        }
    }

    /**
     * The order fixes the page indexes that onViewClicked, radioText and the CollectFragment cast
     * depend on: 0 is home, 1 is collect, 2 is user.
     */
    private List<Fragment> getFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new CollectFragment());
        fragmentList.add(new UserFragment());
        return fragmentList;
    }

    @OnClick({R.id.radio_home, R.id.radio_collect, R.id.radio_user})
    public void onViewClicked(View view) {
        // Each button maps to its page index, and radioText is called with the same index so the
        // text colors match the shown page.
        switch (view.getId()) {
            case R.id.radio_home:
                homeViewPage.setCurrentItem(0);
                radioText(0);
                break;
            case R.id.radio_collect:
                homeViewPage.setCurrentItem(1);
                radioText(1);
                break;
            case R.id.radio_user:
                homeViewPage.setCurrentItem(2);
                radioText(2);
                break;
        }
    }

    /**
     * Gives selectedColor to the tab at index i and grey to the other two. An index outside 0 to 2
     * changes nothing.
     */
    private void radioText(int i) {
        switch (i) {
            case 0:
                radioHome.setTextColor(selectedColor);
                radioCollect.setTextColor(Color.parseColor(textColor));
                radioUser.setTextColor(Color.parseColor(textColor));
                break;
            case 1:
                radioHome.setTextColor(Color.parseColor(textColor));
                radioCollect.setTextColor(selectedColor);
                radioUser.setTextColor(Color.parseColor(textColor));
                break;
            case 2:
                radioHome.setTextColor(Color.parseColor(textColor));
                radioCollect.setTextColor(Color.parseColor(textColor));
                radioUser.setTextColor(selectedColor);
                break;
        }
    }

    @Override
    protected void finishModule() {

    }

    protected void requestPermission() {
        // Checks again, because the permission may have been granted between the prompt and this
        // call.
        if (!XXPermissions.isHasPermission(this, Permission.Group.STORAGE)) {
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .permission(Permission.CAMERA)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            // A partial grant only shows a toast; a full grant does nothing more.
                            if (!all) {
                                toast("权限获取成功，部分权限未正常授予");
                                return;
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean never) {
                            // Only a permanent denial opens the app's settings page; an ordinary
                            // denial is ignored.
                            if (never) {
                                toast("权限被拒绝，请手动授予权限");
                                XXPermissions.gotoPermissionSettings(HomeActivity.this);
                                return;
                            }

                        }
                    });
        }

    }

}
