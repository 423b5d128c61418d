/*
 * Builds the about screen. initData sets the toolbar title and turns two ranges of an agreement
 * string into tappable spans. It also shows the installed version name and makes the back arrow
 * finish the host activity. initView and finishModule are empty, so all setup lives in initData.
 */
package com.melsator.yigejiejing.ui.user.fragment;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.SPUtil;

public class AboutMeFragment extends BaseFragment {
    @BindView(R.id.one_text)
    TextView agreementText;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.t2)
    TextView versionText;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_aboutme;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void finishModule() {

    }

    @Override
    protected void initData() {
        // The last argument is true only when the stored theme index is 5.
        paddingTop(this,toolbar,toolbarTitle, SPUtil.getTheme(getContext())==5);

        toolbarTitle.setText("关于我们");

        SpannableString ss = new SpannableString(getString(R.string.user_deal_2));
        // The spans cover characters 0–5 and 7–12, because the end index is exclusive. The string
        // resource must hold at least 13 characters, or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(MyUtils.getClickSpan(getContext(),0), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(MyUtils.getClickSpan(getContext(),1), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(ss);
        // Without LinkMovementMethod, taps on the TextView are not dispatched to the
        // ClickableSpans, so the two links would do nothing.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        versionText.setText(MyUtils.getAppVersionName(getContext()));

        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }
}
