/*
 * Hosts one fragment chosen by the fragmentName extra. initView reads that extra and replaces the
 * contents of R.id.framelayout with the matching fragment. The launch overloads differ only in the
 * extras they add. Of those extras this class reads only fragmentName and n, and n goes to
 * EditInfoFragment.
 */
package com.melsator.yigejiejing.ui.user;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseActivity;
import com.melsator.yigejiejing.ui.user.fragment.AboutMeFragment;
import com.melsator.yigejiejing.ui.user.fragment.EditInfoFragment;
import com.melsator.yigejiejing.ui.user.fragment.FastFragment;
import com.melsator.yigejiejing.ui.user.fragment.HelpFragment;
import com.melsator.yigejiejing.ui.user.fragment.ThemeFragment;

public class FragmentActivity extends BaseActivity {

    private String fragName;
    private String info;
    private FragmentManager supportFragmentManager;

    /**
     * These names are the accepted fragmentName values. CANCEL has no case in the switch, so
     * launching with it, or with any unknown name, leaves the container empty.
     */
    public static final String EDIT_INFO = "EDIT_INFO";
    public static final String CANCEL = "CANCEL";
    public static final String HELP = "HELP";
    public static final String ABOUT_ME = "ABOUT_ME";
    public static final String FAST = "FAST";
    public static final String THEME = "THEME";


    public static void launch(Context context, String name) {
        Intent intent = new Intent(context, FragmentActivity.class);
        intent.putExtra("fragmentName", name);
        context.startActivity(intent);
    }
    /**
     * packageName and packageId go into the intent but are not read in this class.
     */
    public static void launch(Context context, String name,String packageName,String packageId) {
        Intent intent = new Intent(context, FragmentActivity.class);
        intent.putExtra("fragmentName", name);
        intent.putExtra("packageName",packageName);
        intent.putExtra("packageId",packageId);
        context.startActivity(intent);
    }

    public static void launch(Context context, String name, String n) {
        Intent intent = new Intent(context, FragmentActivity.class);
        intent.putExtra("fragmentName", name);
        intent.putExtra("n", n);
        context.startActivity(intent);
    }


    @Override
    protected int bindLayoutId() {
        return R.layout.activity_receptacle;
    }

    @Override
    protected void finishModule() {

    }

    @Override
    protected void initView() {
        isImmersionBar(true);
        Intent intent = getIntent();
        fragName = intent.getStringExtra("fragmentName");
        // n is null unless the overload taking name and n was used, so EditInfoFragment gets null
        // in every other case.
        info = intent.getStringExtra("n");
        supportFragmentManager = getSupportFragmentManager();

        // fragName must be non-null, because switching on a null String throws
        // NullPointerException. Each launch overload sets it, but a null name passed in would
        // still reach this switch.
        switch (fragName) {
            case EDIT_INFO:
                // replace leaves a single fragment in the container. commit applies the change
                // asynchronously.
                supportFragmentManager.beginTransaction().replace(R.id.framelayout, new EditInfoFragment(info)).commit();
                break;
            case HELP:
                supportFragmentManager.beginTransaction().replace(R.id.framelayout, new HelpFragment()).commit();
                break;
            case ABOUT_ME:
                supportFragmentManager.beginTransaction().replace(R.id.framelayout, new AboutMeFragment()).commit();
                break;
            case THEME:
                supportFragmentManager.beginTransaction().replace(R.id.framelayout, new ThemeFragment()).commit();
                break;
            case FAST:
                supportFragmentManager.beginTransaction().replace(R.id.framelayout, new FastFragment()).commit();
                break;
        }
    }

    @Override
    protected void initData() {

    }
}
