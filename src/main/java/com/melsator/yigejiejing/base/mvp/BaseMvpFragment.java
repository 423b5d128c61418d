package com.melsator.yigejiejing.base.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsator.yigejiejing.base.BaseFragment;

/**
 * Page with a presenter. The presenter from initPresenter() is created with the fragment, attached
 * while the page has a view and detached when the view is destroyed. initData() runs
 * loadingFace(), so it is done before the first onResume.
 */
public abstract class BaseMvpFragment<M extends BaseModel, P extends BasePresenter> extends BaseFragment {

    protected P presenter;

    public abstract BasePresenter initPresenter();

    /**
     * Prepares what the page needs before it resumes (e.g. request parameters).
     */
    public void loadingFace() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) initPresenter();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        presenter.attachView((BaseView) this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initData() {
        loadingFace();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }
}
