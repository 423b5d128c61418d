package com.melsator.yigejiejing.base.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.melsator.yigejiejing.base.BaseActivity;

/**
 * Screen with a presenter. The presenter from initPresenter() is attached before the layout is
 * built and detached on destroy; initData() runs loadData() once the views are bound.
 */
public abstract class BaseMvpActivity<M extends BaseModel, P extends BasePresenter> extends BaseActivity {

    protected P presenter;

    public abstract BasePresenter initPresenter();

    protected abstract void loadData();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = (P) initPresenter();
        presenter.attachView((BaseView) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
