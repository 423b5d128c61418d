/*
 * Builds a single-colour bitmap and either shows it in an image view or saves it through
 * EasyPhotos. Its width and height come from two sliders, and its fill colour comes from a
 * colour-picker dialog. Each click on any of the three bound controls first copies both slider
 * values into pureWidth and pureHeight, so the size always matches the sliders at click time. The
 * colour is shared state: initView sets a starting value, the picker callback replaces it, and
 * createBitmap reads it. Preview and save both rebuild the bitmap through createBitmap, which
 * overwrites the field each time.
 */
package com.melsator.yigejiejing.ui.function;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.ui.function.takecolor.CustomFlag;
import com.melsator.yigejiejing.widget.seekbar.BubbleSeekBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;
import com.kongzue.dialog.v2.WaitDialog;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public class PurePhotoFragment extends BaseFragment {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.seek_width)
    BubbleSeekBar seekWidth;
    @BindView(R.id.seek_height)
    BubbleSeekBar seekHeight;
    @BindView(R.id.pure_set_color)
    TextView pureSetColor;
    @BindView(R.id.pure_preview)
    Button purePreview;
    @BindView(R.id.pure_create)
    Button pureCreate;
    @BindView(R.id.bitmap_preview)
    ImageView previewBitmap;

    /**
     * The bitmap from the last call to createBitmap; it is replaced on every preview or save
     * click.
     */
    private Bitmap bitmap;
    /**
     * Current fill colour as a packed ARGB int; it keeps the initView default until a picker
     * choice is confirmed.
     */
    private int selectColor;

    /**
     * Bitmap size in pixels, copied from the two sliders at the start of every click.
     */
    private int pureWidth, pureHeight;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_pure_photo;
    }

    @Override
    protected void initData() {
        // Both sliders are given the same 1 to 2000 range and colours. The lower bound of 1
        // matters because Bitmap.createBitmap throws on a zero width or height.
        seekWidth.getConfigBuilder()
                .min(1)
                .max(2000)
                .trackColor(ContextCompat.getColor(getContext(), R.color.color_gray))
                .secondTrackColor(ContextCompat.getColor(getContext(), R.color.color_blue))
                .thumbColor(ContextCompat.getColor(getContext(), R.color.color_blue))
                .touchToSeek()
                .showSectionText()
                .build();
        seekHeight.getConfigBuilder()
                .min(1)
                .max(2000)
                .showSectionText()
                .trackColor(ContextCompat.getColor(getContext(), R.color.color_gray))
                .secondTrackColor(ContextCompat.getColor(getContext(), R.color.color_blue))
                .thumbColor(ContextCompat.getColor(getContext(), R.color.color_blue))
                .touchToSeek()
                .build();


    }

    @Override
    protected void finishModule() {

    }

    @Override
    protected void initView() {
        isImmersionBar(true);

        // Locks the host activity to portrait while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        paddingTop(this, toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        // The back arrow finishes the whole host activity, not just this fragment.
        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
        toolbarTitle.setText("纯色图制作");

        // Starting colour, used until the picker returns a choice; the swatch view's own
        // background is not changed here.
        selectColor = Color.parseColor("#FFB756");
    }


    /**
     * Updates the swatch background and the stored colour together, so the next bitmap uses the
     * colour the user sees.
     */
    private void setLayoutColor(ColorEnvelope colorEnvelope) {
        pureSetColor.setBackgroundColor(colorEnvelope.getColor());
        selectColor = colorEnvelope.getColor();
    }

    /**
     * ARGB_8888 takes 4 bytes a pixel, so the 2000 by 2000 maximum needs 16,000,000 bytes;
     * eraseColor then fills every pixel with the chosen colour.
     */
    private void createBitmap() {
        bitmap = Bitmap.createBitmap(pureWidth, pureHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(selectColor);
    }


    @OnClick({R.id.pure_set_color, R.id.pure_preview, R.id.pure_create})
    public void onViewClicked(View view) {
        // Read before the switch, so even a click on the colour swatch refreshes the stored size.
        pureWidth = seekWidth.getProgress();
        pureHeight = seekHeight.getProgress();
        switch (view.getId()) {
            case R.id.pure_set_color:
                // Confirm passes the chosen envelope to setLayoutColor; cancel only dismisses, so
                // the previous colour stays in effect.
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(getContext(), R.style.DarkDialog)
                        .setTitle("拾色器")
                        .setPreferenceName("Test")
                        .setPositiveButton(getString(R.string.confirm),
                                new ColorEnvelopeListener() {
                                    @Override
                                    public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                        // setting view color
                                        setLayoutColor(envelope);
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                (dialogInterface, i) -> dialogInterface.dismiss());
                // The custom flag view is attached before show, so it is in place when the dialog
                // first appears.
                builder.getColorPickerView().setFlagView(new CustomFlag(getContext(), R.layout.flagview));
                builder.show();
                break;
            case R.id.pure_preview:
                createBitmap();
                previewBitmap.setImageBitmap(bitmap);
                break;
            case R.id.pure_create:
                // The wait dialog is posted to the UI thread because it touches views, while
                // createBitmap and the save call run on this new thread.
                new Thread(() -> {
                    getActivity().runOnUiThread(() -> {
                        WaitDialog.show(getContext(), "生成中...");
                    });
                    createBitmap();
                    EasyPhotos.saveBitmapToDir(getActivity(), bitmap,
                            new SaveBitmapCallBack() {
                                // All three outcomes dismiss the wait dialog and show a toast;
                                // only onSuccess reports success, and the path it receives is not
                                // used.
                                @Override
                                public void onCreateDirFailed() {
                                    WaitDialog.dismiss();
                                    toast("保存失败");
                                }

                                @Override
                                public void onSuccess(String s) {
                                    WaitDialog.dismiss();
                                    toast("保存成功");
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    WaitDialog.dismiss();
                                    toast("保存失败");
                                }
                            }
                    );
                }).start();
                break;
        }
    }
}
