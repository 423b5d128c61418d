/*
 * Hosts the color-taking screen: a toolbar, two tab labels and a frame that holds either the photo
 * picker or the palette picker as a child fragment. initView styles the toolbar, locks portrait
 * orientation, builds the highlighted tab texts and stores the child fragment manager. initData
 * then shows the photo picker first. Clicking a tab gives it the highlighted spannable text and
 * resets the other tab to its plain string. It also replaces the frame's content with a new
 * instance of the matching fragment.
 */
package com.melsator.yigejiejing.ui.function.takecolor;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;

/**
 * Description: 取色器
 */
public class TakeColorFragment extends BaseFragment {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.take_color_photo)
    TextView takeColorPhoto;
    @BindView(R.id.take_color_plate)
    TextView takeColorPlate;
    @BindView(R.id.take_color_framelayout)
    FrameLayout takeColorFramelayout;

    /**
     * Set at the end of initView, and used by both initData and the click handler, so initView has
     * to run before either of them.
     */
    private FragmentManager childFragmentManager;
    /**
     * Built once in textChange; the selected tab shows its spannable, and the other tab falls back
     * to its plain string resource.
     */
    private SpannableString photoTabText, plateTabText;
    private ClickableSpan clickableSpan;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_take_color;
    }

    @Override
    protected void initData() {
        // The photo picker is the default, which matches textChange giving the highlight to
        // takeColorPhoto.
        childFragmentManager.beginTransaction().replace(R.id.take_color_framelayout,new TakePhotoFragment()).commit();

    }

    @Override
    protected void initView() {
        paddingTop(this,toolbar);
        toolbarTitle.setText("取色器");
        isImmersionBar(true);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        // Back navigation finishes the whole host activity instead of popping this fragment.
        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        textChange();
        childFragmentManager = getChildFragmentManager();
    }

    @Override
    protected void finishModule() {

    }    @OnClick({R.id.take_color_photo, R.id.take_color_plate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.take_color_photo:
                takeColorPhoto.setText(photoTabText);
                takeColorPlate.setText(getString(R.string.take_color_plate));
                // Each replace discards the child fragment in the frame, so going back to a tab
                // builds a new picker and the earlier picked state is not kept.
                childFragmentManager.beginTransaction().replace(R.id.take_color_framelayout, new TakePhotoFragment()).commit();
                break;
            case R.id.take_color_plate:
                takeColorPlate.setText(plateTabText);
                takeColorPhoto.setText(getString(R.string.take_color_photo));
                childFragmentManager.beginTransaction().replace(R.id.take_color_framelayout, new TakePlateFragment()).commit();
                break;
            default:
        }

    }

    private void textChange() {
        photoTabText = new SpannableString(getString(R.string.take_color_photo));
        plateTabText = new SpannableString(getString(R.string.take_color_plate));
        // Serves only as styling: updateDrawState underlines the covered text and draws it in
        // #FFB756, while onClick does nothing.
        clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#FFB756"));
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        };
        // The span covers characters 0 to 4 of the photo label and 0 to 3 of the plate label, so
        // the label strings must be at least that long or setSpan throws.
        photoTabText.setSpan(clickableSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        plateTabText.setSpan(clickableSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        takeColorPhoto.setText(photoTabText);
        takeColorPlate.setText(getString(R.string.take_color_plate));
    }
}
