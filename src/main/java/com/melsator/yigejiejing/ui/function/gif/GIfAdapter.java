/*
 * Binds each string in the list, an image location, to a row that loads the image through
 * GlideUtils and has a delete button. The button reports the row's position to the listener given
 * to setDeleteClickListener, and removing the item is left to that listener's owner.
 */
package com.melsator.yigejiejing.ui.function.gif;

import android.view.View;
import android.widget.ImageView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.utils.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class GIfAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public GIfAdapter(List<String> arrayList) {
        super(R.layout.layout_gif_item, arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView img = helper.findView(R.id.up_content_img);
        ImageView delete = helper.findView(R.id.up_content_delete);
        GlideUtils.loadImage(getContext(), item, img);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read when the click happens, so the index stays correct
                // after rows above it are removed; a listener must be set before the first click.
                deleteClickListener.onDeleteClick(helper.getLayoutPosition());
            }
        });
    }

    private deleteClickListener deleteClickListener;

    public void setDeleteClickListener(GIfAdapter.deleteClickListener listener) {
        deleteClickListener = listener;
    }

    //删除图片点击接口
    public interface deleteClickListener {
        void onDeleteClick(int position);
    }

}
