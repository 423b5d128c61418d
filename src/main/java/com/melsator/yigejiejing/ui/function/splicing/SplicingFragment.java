/*
 * Lets the user build a list of images to join: an add button in the empty view opens the
 * EasyPhotos album, picked paths are appended to data and shown in a three-column grid by
 * SplicingAdapter, the adapter's delete callback removes entries, and the start button opens
 * SplicingDialog with the adapter's current list.
 */
package com.melsator.yigejiejing.ui.function.splicing;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.utils.GlideEngine;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

public class SplicingFragment extends BaseFragment {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.splicing_list)
    RecyclerView splicingList;
    @BindView(R.id.splicing_start)
    Button splicing;

    private SplicingAdapter adapter;
    private List<String> data = new ArrayList<>();

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_splicing;
    }

    @Override
    protected void initView() {
        isImmersionBar(true);
        // Locks the host activity to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        paddingTop(this, toolbar);
        //初始化toolbar
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
        toolbarTitle.setText("图片拼接");

    }

    @Override
    protected void initData() {
        adapter = new SplicingAdapter(data);
        splicingList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        splicingList.setAdapter(adapter);
        View emptyView = getLayoutInflater().inflate(R.layout.layout_splicing_empty, null, false);
        // The add button lives in the empty view, so the adapter shows it only while the grid has
        // no items.
        adapter.setEmptyView(emptyView);

        emptyView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyPhotos.createAlbum(getActivity(), true, GlideEngine.getInstance())
                        .setPictureCount(10)//最大选择图片数
                        .enableSingleCheckedBack(true)
                        .start(callback);
            }
        });

        adapter.setDeleteClickListener(new SplicingAdapter.deleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Removes from data and passes it back through replaceData so the list and the
                // grid stay in step.
                data.remove(position);
                adapter.replaceData(data);
            }
        });

    }

    private SelectCallback callback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            // Picked paths are appended after any existing ones, and the start button is revealed
            // only after the first pick returns.
            data.addAll(paths);
            adapter.notifyDataSetChanged();
            splicing.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void finishModule() {

    }

    @OnClick(R.id.splicing_start)
    public void onViewClicked() {
        // Hands the dialog the adapter's list of path strings; the dialog reads it later on its
        // worker thread when the user confirms.
        new SplicingDialog(getContext(),adapter.getData())
                .onDialog(getActivity(),R.layout.layout_dialog_splicing,R.id.splicing_layout);
    }
}
