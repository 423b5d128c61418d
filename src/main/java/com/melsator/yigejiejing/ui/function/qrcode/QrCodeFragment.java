/*
 * Lets the user type text, turns it into a QR code bitmap with encode, shows it, and saves the
 * shown bitmap to the album through EasyPhotos. initView wires the two buttons. create fills the
 * bitmap field and save reads it, so saving works only after a successful generate, and each new
 * generate replaces what save would write. encode is static and uses no fragment state.
 */
package com.melsator.yigejiejing.ui.function.qrcode;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具: turns the typed text into a QR code image, which can then be saved to the album.
 */
public class QrCodeFragment extends BaseFragment {

    /**
     * Side of the generated bitmap in pixels.
     */
    private static final int QR_SIZE = 600;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText qrEdit;
    private ImageView qrImage;

    /**
     * The last generated code; null until 生成 succeeded.
     */
    private Bitmap bitmap;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_qrcode;
    }

    @Override
    protected void initView() {
        // getView() must already return the inflated fragment_qrcode layout here, or these lookups
        // throw.
        toolbar = getView().findViewById(R.id.toolbar);
        toolbarTitle = getView().findViewById(R.id.toolbar_title);
        qrEdit = getView().findViewById(R.id.qr_edit);
        qrImage = getView().findViewById(R.id.qr_image);
        // The buttons stay local because only their click listeners are needed after this.
        Button qrCreate = getView().findViewById(R.id.qr_create);
        Button qrSave = getView().findViewById(R.id.qr_save);

        isImmersionBar(true);
        // The portrait lock is set on the whole host activity, not only on this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        paddingTop(this, toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        // The back arrow finishes the host activity instead of popping the fragment.
        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
        toolbarTitle.setText("二维码工具");

        qrCreate.setOnClickListener(view -> create());
        qrSave.setOnClickListener(view -> save());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void finishModule() {

    }

    private void create() {
        String text = qrEdit.getText().toString();
        // Whitespace-only input is rejected, but the untrimmed text is what gets encoded, so
        // leading and trailing spaces stay in the code.
        if (text.trim().isEmpty()) {
            toast("请输入内容");
            return;
        }
        try {
            bitmap = encode(text, QR_SIZE);
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            toast("内容过长，无法生成二维码");
        }
    }

    private void save() {
        if (bitmap == null) {
            toast("请先生成二维码");
            return;
        }
        // onFailed and onCreateDirFailed show the same message.
        EasyPhotos.saveBitmapToDir(getActivity(), bitmap, new SaveBitmapCallBack() {
            @Override
            public void onSuccess(String path) {
                toast("保存成功");
            }

            @Override
            public void onFailed(Exception e) {
                toast("保存失败");
            }

            @Override
            public void onCreateDirFailed() {
                toast("保存失败");
            }
        });
    }

    /**
     * Encodes text (UTF-8) as a size x size black-on-white QR code bitmap.
     */
    static Bitmap encode(String text, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets Chinese and other non-ASCII text be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // This sets a quiet zone one module wide around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // QRCodeWriter scales the modules to fill size x size, but the matrix can come back larger
        // when the content needs more modules than there are pixels, so the real width and height
        // are read back below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 600, the module at x=3, y=2 lands at
                // 2*600+3 = 1203.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the rows in pixels are packed with no gaps.
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
