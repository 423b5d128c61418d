/*
 * Shows a drawing board around a PaintView, with undo, redo, pen, eraser and clear-all controls
 * plus a save action in the toolbar. The bottom controls reach onViewClicked through ButterKnife
 * and are told apart by id. Pen and eraser swap their icons so only the chosen one shows its
 * highlighted variant, and they set the PaintView's eraser mode. Saving asks PaintView for its
 * bitmap and passes it to EasyPhotos, whose callback shows the result as a toast.
 */
package com.melsator.yigejiejing.ui.function;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseActivity;
import com.melsator.yigejiejing.widget.PaintView;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;

import java.io.File;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * CancelAdapt opts this screen out of AndroidAutoSize's screen-size adaptation.
 */
public class DrawBoardActivity extends BaseActivity implements CancelAdapt {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.activity_paint_undo)
    TextView activityPaintUndo;
    @BindView(R.id.activity_paint_redo)
    TextView activityPaintRedo;
    /**
     * Bound to the activity_paint_clear id, which onViewClicked treats as the pen button.
     */
    @BindView(R.id.activity_paint_clear)
    TextView activityPaintPen;
    @BindView(R.id.activity_paint_eraser)
    TextView activityPaintEraser;
    /**
     * Bound to the activity_paint_save id, which onViewClicked treats as clear-all.
     */
    @BindView(R.id.activity_paint_save)
    TextView activityPaintClearAll;
    @BindView(R.id.pain_view)
    PaintView painView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, DrawBoardActivity.class));
    }


    @Override
    protected int bindLayoutId() {
        return R.layout.activity_draw_board;
    }

    @Override
    protected void initView() {
        isImmersionBar(true);
        paddingTop(this, toolbar);
        titleRight.setText("保存");
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbarTitle.setText("画板");

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pathname = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 应用专用的图片目录
                    pathname = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();

                } else {
                    // 外部存储根目录
                    pathname = Environment.getExternalStorageDirectory().getPath() + File.separator ;
                }
                // saveImg may return null; then nothing is saved and no toast appears.
                Bitmap bitmap = painView.saveImg();
                if (bitmap != null) {
                    // EasyPhotos picks the target directory and reports the result through the
                    // callback.
                    EasyPhotos.saveBitmapToDir(DrawBoardActivity.this, bitmap, new SaveBitmapCallBack() {
                        @Override
                        public void onSuccess(String pathName) {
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

            }
        });
    }

    @Override
    protected void finishModule() {

    }

    @Override
    protected void initData() {
        // Starts with the pen item showing the same highlighted icon that the pen case below sets.
        activityPaintPen.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_draw_3_t), null, null);
    }


    @OnClick({R.id.activity_paint_undo, R.id.activity_paint_redo, R.id.activity_paint_clear, R.id.activity_paint_eraser, R.id.activity_paint_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_paint_undo:
                painView.undo();
                break;
            case R.id.activity_paint_redo:
                painView.redo();
                break;
            // This id selects pen mode: pen icon highlighted, eraser icon plain, eraser mode off.
            case R.id.activity_paint_clear:
                activityPaintPen.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_draw_3_t), null, null);
                activityPaintEraser.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_draw_5), null, null);
                painView.setEraserModel(false);
                break;
            // Mirror of the pen case: eraser highlighted, pen plain, eraser mode on.
            case R.id.activity_paint_eraser:
                activityPaintEraser.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_draw_4_t), null, null);
                activityPaintPen.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_draw_3), null, null);
                painView.setEraserModel(true);
                break;
            // This id wipes the whole canvas; saving to storage is done by the toolbar's right
            // title.
            case R.id.activity_paint_save:
                painView.clearAll();
                break;
            default:
                break;
        }
    }
}
