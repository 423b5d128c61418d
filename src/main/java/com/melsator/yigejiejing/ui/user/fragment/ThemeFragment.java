/*
 * Theme settings screen with six named themes and a switch for a custom background photo. Picking
 * a theme in ThemeAdapter stores its index; the change listener then repaints the status bar,
 * toolbar and title color from MyApplication.themeColor at that index. Turning the switch on
 * stores the flag and opens a photo picker, and the chosen photo is uploaded as multipart. On
 * success the returned URL is saved as "backUrl"; a failure or network error turns the switch and
 * flag off again.
 */
package com.melsator.yigejiejing.ui.user.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melsator.yigejiejing.MyApplication;
import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.bean.login.NewAccountBean;
import com.melsator.yigejiejing.utils.GlideEngine;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;
import com.melsator.yigejiejing.utils.SPUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ThemeFragment extends BaseFragment {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.theme_switch)
    Switch themeSwitch;
    @BindView(R.id.theme_list)
    RecyclerView themeList;
    /**
     * Parallel to themeNImg. A theme's position here is the index the adapter stores and the index
     * used into MyApplication.themeColor.
     */
    private String[] themeName = {"樱花","四季奶绿","天空","鲜橙","星辰","清凉薄荷"};
    private Integer[] themeNImg = {R.mipmap.ic_theme_1,R.mipmap.ic_theme_2,R.mipmap.ic_theme_3,
            R.mipmap.ic_theme_4,R.mipmap.ic_theme_5,R.mipmap.ic_theme_6,};
    private ThemeAdapter adapter;
    /** The running upload; disposed with the view so a late answer does not touch it. */
    private Disposable upload;
    @Override
    protected void initView() {
        isImmersionBar(true);
        paddingTop(this,toolbar,toolbarTitle,SPUtil.getTheme(getContext()) == 5);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(view -> {
            getActivity().finish();
        });
        toolbarTitle.setText("主题管理");
        // Index 5 gets a black title and every other index a white one. onChange repeats this rule
        // so the title stays readable after a switch.
        if (SPUtil.getTheme(getContext()) == 5){
            toolbarTitle.setTextColor(Color.BLACK);
        }else{
            toolbarTitle.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void initData() {
        themeList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ThemeAdapter(getContext(), themeName, themeNImg);
        themeList.setAdapter(adapter);
        adapter.setChangeThemeListener(new ThemeAdapter.changeThemeListener() {
            @Override
            public void onChange() {
                // Reads the index the adapter has just saved. The themeColor entry goes through
                // Color.parseColor, so it must be a color string such as "#RRGGBB".
                ImmersionBar.with(ThemeFragment.this).statusBarColor(MyApplication.themeColor[SPUtil.getTheme(getContext())]).init();
                toolbar.setBackgroundColor(Color.parseColor(MyApplication.themeColor[SPUtil.getTheme(getContext())]));
                if (SPUtil.getTheme(getContext()) == 5){
                    toolbarTitle.setTextColor(Color.BLACK);
                }else{
                    toolbarTitle.setTextColor(Color.WHITE);
                }
            }
        });

        // The switch starts from the saved "isBack" flag, which is false when unset.
        themeSwitch.setChecked(SPUtil.getBoolean(getContext(),"isBack",false));

        themeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved as the switch now reads, before any upload. Turning the switch
                // off only clears the flag and opens nothing.
                SPUtil.putBoolean(getContext(),"isBack",themeSwitch.isChecked());
                if (themeSwitch.isChecked()){
                    // Picks one compressed photo and hands the result to callback.
                    EasyPhotos.createAlbum(getActivity(), false, GlideEngine.getInstance())
                            .isCompress(true)
                            .enableSingleCheckedBack(true)
                            .start(callback);

                }

            }
        });
    }

    private  SelectCallback callback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            File file;
            // From Android Q on, the first path is parsed as a URI and turned into a File by
            // MyUtils.uriToFileApiQ; earlier versions use it directly as a file path. Only the
            // first selection is used.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                file =  MyUtils.uriToFileApiQ(getContext(), Uri.parse(paths.get(0)));
            }else{
                file = new File(paths.get(0));
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);

            // 创建 MultipartBody.Part
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("multipartFile", file.getName(), requestBody);
            uploadBackground(body);
        }
    };



    private void uploadBackground(MultipartBody.Part file) {
        // Posts the part with "head" and the app name. The result is observed on the main thread
        // so the toast and switch updates run on the UI thread.
        upload = RetrofitUtils.getInstance().create(ApiService.function.class)
                .REQUEST_HEAD(file, "head", "XIAOGONGJU_BONIU")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewAccountBean>() {
                    @Override
                    public void accept(NewAccountBean newAccountBean) throws Exception {
                        // On success the result is stored as "backUrl" and the switch stays on.
                        if (newAccountBean.isSuccess()) {
                            SPUtil.putString(getContext(), "backUrl", newAccountBean.getResult());
                            toast("设置成功");
                        } else  {
                           // Any failure turns the switch off and clears "isBack"; this error
                           // code is shown as an unsupported format.
                           if ( newAccountBean.getErrorCode().equals("S11-A1-1009")){
                               toast("暂不支持该图片格式");
                           } else {
                               toast("设置失败,请稍后重试");
                           }
                           themeSwitch.setChecked(false);
                           SPUtil.putBoolean(getContext(),"isBack",false);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        toast("网络异常,请稍后重试");
                        // A network error mirrors the failure branch: the switch goes off and
                        // "isBack" is reset to false.
                        themeSwitch.setChecked(false);
                        SPUtil.putBoolean(getContext(),"isBack",false);
                    }
                });
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    protected void finishModule() {
        if (upload != null) upload.dispose();
    }

}
