/*
 * Lets the user take a color from a bundled palette image, with alpha and brightness sliders
 * attached to the picker. Each color event writes # plus the full eight-character hex code, alpha
 * included, into a text view and paints the preview tile. The copy view puts that text on the
 * clipboard.
 */
package com.melsator.yigejiejing.ui.function.takecolor;

import static android.content.Context.CLIPBOARD_SERVICE;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.skydoves.colorpickerview.AlphaTileView;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.flag.FlagMode;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.skydoves.colorpickerview.sliders.AlphaSlideBar;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

/**
 * 从调色盘取色
 */
public class TakePlateFragment extends BaseFragment {
    @BindView(R.id.colorPickerView)
    ColorPickerView colorPickerView;
    @BindView(R.id.alphaSlideBar)
    AlphaSlideBar alphaSlideBar;
    @BindView(R.id.brightnessSlide)
    BrightnessSlideBar brightnessSlide;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.alphaTileView)
    AlphaTileView alphaTileView;
    @BindView(R.id.color_copy)
    TextView colorCopy;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_take_plate;
    }

    @Override
    protected void initData() {
        // This click is wired in code instead of by annotation, so the binding class sets no
        // listener for it.
        colorCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClipText(textView.getText().toString());
            }
        });
    }

    @Override
    protected void initView() {
        colorPickerView.setPaletteDrawable(ContextCompat.getDrawable(getContext(), R.drawable.palette));
        CustomFlag customFlag = new CustomFlag(getContext(), R.layout.flagview);
        customFlag.setFlagMode(FlagMode.FADE);
        colorPickerView.setFlagView(customFlag);

        // Every color event goes to setLayoutColor whether or not the user caused it, since
        // fromUser is ignored.
        colorPickerView.setColorListener((ColorEnvelopeListener) (colorEnvelope, fromUser) -> setLayoutColor(colorEnvelope));
        colorPickerView.attachAlphaSlider(alphaSlideBar);
        colorPickerView.attachBrightnessSlider(brightnessSlide);
        colorPickerView.setLifecycleOwner(this);

    }

    @Override
    protected void finishModule() {

    }    private void setLayoutColor(ColorEnvelope colorEnvelope) {
        // Unlike the photo picker, the alpha pair is kept, so FF3366CC is shown as #FF3366CC.
        textView.setText("#" + colorEnvelope.getHexCode());
        alphaTileView.setPaintColor(colorEnvelope.getColor());
    }

    /**
     * Replaces the primary clip with the given text and confirms it with a toast echoing the text.
     */
    public void setClipText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        toast("复制完成 : " + text);
    }

}
