/*
 * Fills a grid with the picked image paths: each cell loads its path into an image view through
 * GlideUtils and wires a delete button that reports the cell's position to a listener the owner
 * sets.
 */
package com.melsator.yigejiejing.ui.function.splicing;

import android.widget.ImageView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.utils.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SplicingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SplicingAdapter(List<String> data) {
        super(R.layout.layout_gif_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView bg = helper.findView(R.id.up_content_img);
        // The delete handler reads the layout position when clicked, not when bound, so the
        // position stays right after earlier cells are removed.
        ImageView delete = helper.findView(R.id.up_content_delete);
        GlideUtils.loadImage(getContext(), item, bg);
        //删除点击
        delete.setOnClickListener(v -> deleteClickListener.onDeleteClick(helper.getLayoutPosition()));
    }

    private deleteClickListener deleteClickListener;

    public void setDeleteClickListener(deleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public interface deleteClickListener {
        void onDeleteClick(int position);
    }
}
