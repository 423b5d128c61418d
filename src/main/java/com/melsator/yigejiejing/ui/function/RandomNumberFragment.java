/*
 * Draws a chosen count of random integers between two user-entered bounds, inclusive at both ends,
 * and shows each one as a chip in a flow layout. The count comes from a slider set up in initData.
 * The bounds come from two text fields, read only when the start button is pressed. A press checks
 * the text, fills numList, clears the flow layout and inflates one text view per number, so each
 * press replaces the previous result.
 */
package com.melsator.yigejiejing.ui.function;

import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.widget.FlowLayout;
import com.melsator.yigejiejing.widget.seekbar.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class RandomNumberFragment extends BaseFragment {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.num_min)
    TextView numMin;
    @BindView(R.id.edit_min)
    EditText editMin;
    @BindView(R.id.num_max)
    TextView numMax;
    @BindView(R.id.edit_max)
    EditText editMax;
    @BindView(R.id.seek_bar)
    BubbleSeekBar seekBar;
    @BindView(R.id.number_start)
    Button numberStart;
    @BindView(R.id.random_number_flow)
    FlowLayout randomNumberFlow;

    /**
     * Bounds from the last press that parsed; they are only read inside onViewClicked.
     */
    private Integer max;
    private Integer min;
    /**
     * Rebuilt from scratch on every accepted press.
     */
    private List<Integer> numList;
    private int generateNum;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_random_number;
    }

    @Override
    protected void initData() {
        // The 1 to 11 range sets how many numbers one press draws.
        seekBar.getConfigBuilder()
                .min(1)
                .max(11)
                .trackColor(ContextCompat.getColor(getContext(), R.color.color_gray))
                .secondTrackColor(ContextCompat.getColor(getContext(), R.color.color_blue))
                .thumbColor(ContextCompat.getColor(getContext(), R.color.color_blue))
                .seekStepSection()
                .touchToSeek()
                .build();
    }

    @Override
    protected void finishModule() {

    }

    @Override
    protected void initView() {
        isImmersionBar(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        paddingTop(this, toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
        toolbarTitle.setText("随机数生成");
    }


    @OnClick(R.id.number_start)
    public void onViewClicked() {
        // Empty fields get their own message before any parsing is tried.
        if (editMax.getText().toString().isEmpty() || editMin.getText().toString().isEmpty()) {
            toast(getString(R.string.plese_edit_number));
            return;
        }
        // The fields take a sign, so a lone "-" or "+" can reach here and is refused like crossed bounds.
        try {
            max = Integer.parseInt(editMax.getText().toString());
            min = Integer.parseInt(editMin.getText().toString());
        } catch (NumberFormatException e) {
            toast("请正确输入最大值和最小值");
            return;
        }
        // Equal bounds are refused too, so the span max - min + 1 is always at least 2 when
        // drawing starts.
        if (min >= max) {
            toast("请正确输入最大值和最小值");
            return;
        }
        // Number of values to draw, taken from the slider at the moment of the press.
        generateNum = seekBar.getProgress();
        numList = new ArrayList<>();
        for (int index = 0; index < generateNum; index++) {
            // Math.random returns a value in [0, 1), and floor rounds it down. For example, min 3
            // and max 5 give 3 + r * 3, which spans 3.0 to just under 6.0 and floors to 3, 4 or
            // 5. Values can repeat.
            numList.add((int) Math.floor(min + Math.random() * (max - min + 1)));
        }
        // Clears the chips from the previous press before adding new ones.
        randomNumberFlow.removeAllViews();
        for (int index=0; index < numList.size(); index++){
            // Inflated with attachToRoot false, so the flow layout supplies layout params while
            // addView does the actual attaching.
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.layout_random_flowlayout_item, randomNumberFlow, false);
            view.setText(""+numList.get(index));
            randomNumberFlow.addView(view);
        }

    }
}
