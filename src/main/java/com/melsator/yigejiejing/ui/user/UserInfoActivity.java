/*
 * Shows and edits the signed-in user's profile: an avatar, a two-row list of nickname and mobile
 * number, and a logout button. Initial values arrive as intent extras set by launch. initView
 * copies them into editStr, which the list shows, and into headMap, the full profile body sent to
 * the edit presenter. A nickname change comes back as an EventBus Ebean, and a new avatar goes
 * through the photo picker and an upload before the same presenter call; both end in
 * resultEditInfo, which reloads the avatar and rebuilds the list. Logout calls the server, then
 * clears stored credentials and opens the login screen.
 */
package com.melsator.yigejiejing.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.base.mvp.BaseMvpActivity;
import com.melsator.yigejiejing.base.mvp.BasePresenter;
import com.melsator.yigejiejing.bean.Ebean;
import com.melsator.yigejiejing.bean.EditInfoBean;
import com.melsator.yigejiejing.bean.login.NewAccountBean;
import com.melsator.yigejiejing.ui.splash.LoginActivity;
import com.melsator.yigejiejing.ui.user.mvp.EditContract;
import com.melsator.yigejiejing.ui.user.mvp.EditModelImpl;
import com.melsator.yigejiejing.ui.user.mvp.EditPresenterImpl;
import com.melsator.yigejiejing.utils.GlideEngine;
import com.melsator.yigejiejing.utils.GlideUtils;
import com.melsator.yigejiejing.utils.GsonUtils;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;
import com.melsator.yigejiejing.utils.SPUtil;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.kongzue.dialog.v2.CustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserInfoActivity extends BaseMvpActivity<EditModelImpl, EditPresenterImpl> implements EditContract.EditView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView title;
    private BaseAdapter adapter;
    @BindView(R.id.edit_list)
    ListView editList;
    @BindView(R.id.info_user_icon)
    ImageView editHead;
    @BindView(R.id.login_out)
    Button loginOut;
    /**
     * headImg starts as the extra's value, briefly holds the picked local path in callback, then
     * holds the URL the upload returns.
     */
    private String headImg,nickName,mobile;
    /**
     * Parallel to str: index 0 is the nickname, index 1 the mobile, and getView reads both by row
     * position.
     */
    private String[] editStr;
    private String[] str = {"昵称", "手机号"};
    /**
     * The profile body resubmitted on every nickname or avatar change.
     */
    private HashMap<String, Object> headMap;
    private ArrayList<String> selectedPhotoPathList = new ArrayList<>();

    /**
     * All three values travel as string extras and are read back in initView.
     */
    public static void launch(Context context, String headImg, String nickName, String mobile) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("headImg", headImg);
        intent.putExtra("nickName", nickName);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_user_info;
    }

    /**
     * Nothing to load here; the screen's data comes from the intent extras read in initView.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        isImmersionBar(true);
        // Theme 5 (the light theme) gets a black toolbar title.
        paddingTop(this, toolbar, title, SPUtil.getTheme(this) == 5);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        title.setText("编辑个人信息");

        //注册订阅者
        EventBus.getDefault().register(this);
        // The subscription registered just above lasts until finishModule, so editInfo only
        // receives events in that span.
        Intent intent = getIntent();
        headImg = intent.getStringExtra("headImg");
        nickName = intent.getStringExtra("nickName");
        mobile = intent.getStringExtra("mobile");

        // Throws NullPointerException when the mobile extra is absent, because StringBuffer
        // rejects a null string.
        StringBuffer mobileText = new StringBuffer(mobile);
        // An account without a nickname gets the empty string, in editStr and in headMap.
        if (nickName == null) {
            nickName = "";
        }
        editStr = new String[]{nickName, mobileText.toString()};

        //头像
        GlideUtils.loadCornersImage(this, headImg, editHead, 150);

        // Two rows, one per label in str, with the value column taken from editStr at the same
        // index.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return str.length;
            }

            @Override
            public Object getItem(int i) {
                return str[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A row is filled only when it is first inflated; a recycled view is returned as
                // it is.
                if (view == null) {
                    view = View.inflate(UserInfoActivity.this, R.layout.layout_edit_item, null);
                    ImageView imageView = view.findViewById(R.id.t1);
                    TextView textView = view.findViewById(R.id.edit_name);
                    TextView textView1 = view.findViewById(R.id.edit_content);
                    // Row 1 (mobile) hides the t1 icon, and it also gets no click action below.
                    if (i == 1) {
                        imageView.setVisibility(View.GONE);
                    }
                    textView.setText(str[i]);

                    if (editStr[i] != null) {
                        //内容过长时截断显示
                        if (editStr[i].length() >= 14) {
                            // Example: a 20-character value shows its first 13 characters plus
                            // "...", while a 13-character value is shown whole.
                            textView1.setText(editStr[i].substring(0, 13) + "...");
                        } else {
                            textView1.setText(editStr[i]);
                        }
                    }
                }
                return view;
            }
        };
        editList.setAdapter(adapter);
        editList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the nickname row opens an editor. FragmentActivity receives the trimmed
                // current name, and the edited name comes back through editInfo.
                if (i == 0) {
                    FragmentActivity.launch(UserInfoActivity.this, FragmentActivity.EDIT_INFO, editStr[0].trim());
                }
            }
        });

        // Single-selection album with crop and compress; the chosen path is delivered to callback.
        editHead.setOnClickListener(v -> {
            //修改头像
            EasyPhotos.createAlbum(UserInfoActivity.this, false, GlideEngine.getInstance())
                    .isCrop(true)
                    .isCompress(true)
                    .enableSingleCheckedBack(true)
                    .start(callback);
        });

        // Fields not edited on this screen (autograph, birthday, sexual) are sent as empty
        // strings; later only nickname and headImg are changed.
        headMap = new HashMap<>();
        headMap.put("accountId", SPUtil.getAssId(this));
        headMap.put("appName", "XIAOGONGJU_BONIU");
        headMap.put("brand", Api.BRAND);
        headMap.put("channel", "ANDROID");
        headMap.put("deviceModel", Api.DEVICE_MODEL);
        headMap.put("deviceType", "ANDROID");
        headMap.put("uuid", "BDAF6B4D-5DC0-4AEF-BCF8");
        headMap.put("version", MyUtils.getAppVersionName(this));
        headMap.put("autograph", "");
        headMap.put("birthday", "");
        headMap.put("headImg", headImg);
        headMap.put("nickname", nickName);
        headMap.put("sexual", "");

        loginOut.setOnClickListener(v -> {
            // Confirming calls loginOut; cancelling, or tapping outside because setCanCancel is
            // true, only dismisses the dialog.
            CustomDialog.show(this, R.layout.layout_dialog_login_out, new CustomDialog.BindView() {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView dialogTitle = v.findViewById(R.id.splash_dialog_title);
                    dialogTitle.setText("确认退出登录?");
                    // out_next acts as the cancel button and out_cancel as confirm; their labels
                    // and listeners set these roles.
                    Button cancelButton = v.findViewById(R.id.out_next);
                    cancelButton.setText("取消");
                    cancelButton.setTextColor(Color.parseColor("#999999"));
                    Button confirmButton = v.findViewById(R.id.out_cancel);
                    confirmButton.setText("确定");
                    cancelButton.setOnClickListener(v1 -> {
                        dialog.doDismiss();
                    });
                    confirmButton.setOnClickListener(v2 -> {
                        loginOut();
                    });
                }
            }).setCanCancel(true);
        });
    }

    /**
     * Builds its own request map with the same device fields as headMap but no profile fields,
     * then posts it. Any response that reaches the success consumer signs the user out locally,
     * while an error only shows a toast and leaves the user on this screen.
     */
    private void loginOut() {
        HashMap<String, Object> loginOut = new HashMap<>();
        loginOut.put("accountId", SPUtil.getAssId(this));
        loginOut.put("appName", "XIAOGONGJU_BONIU");
        loginOut.put("brand", Api.BRAND);
        loginOut.put("channel", "ANDROID");
        loginOut.put("deviceModel", Api.DEVICE_MODEL);
        loginOut.put("deviceType", "ANDROID");
        loginOut.put("headImg", headImg);
        loginOut.put("uuid", "BDAF6B4D-5DC0-4AEF-BCF8");
        loginOut.put("version", MyUtils.getAppVersionName(this));
        RetrofitUtils.getInstance().create(ApiService.login.class).LOGIN_OUT(GsonUtils.toRequestBody(loginOut))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginOutBean -> {
                    LoginActivity.launch(UserInfoActivity.this);
                    // The account id, token, stored mobile and skip flag are all reset before this
                    // activity finishes.
                    SPUtil.clearAccId(this);
                    SPUtil.clearToken(this);
                    SPUtil.removeString(this,"mobile");
                    SPUtil.putBoolean(this,"skip",false);
                    finish();
                }, throwable -> {
                    toast("网络异常,请稍后重试");
                });
    }

    /**
     * Only flag 1 events are treated as nickname edits: the new name updates the list data and
     * headMap, then the whole profile is resubmitted. The list itself is redrawn only in
     * resultEditInfo.
     */
    @Subscribe
    public void editInfo(Ebean ebean) {
        if (ebean.getFlag() == 1) {
            editStr[0] = ebean.getName();
            headMap.put("nickname", ebean.getName());
            if (headMap != null) {
                presenter.requestEditInfo(headMap);
            }
        }
    }

    @Override
    public BasePresenter initPresenter() {
        return new EditPresenterImpl();
    }

    /**
     * Ends the EventBus subscription made in initView.
     */
    @Override
    protected void finishModule() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * On an unsuccessful result nothing on screen changes, but editStr and headMap already hold
     * the new values.
     */
    @Override
    public void resultEditInfo(EditInfoBean editInfoBean) {
        if (editInfoBean.isSuccess()) {
            toast("修改成功");
            //更新头像
            GlideUtils.loadCornersImage(this, headImg, editHead, 150);

            // A fresh adapter is set instead of notifying the old one. getView fills rows only on
            // inflation, and ListView.setAdapter discards recycled rows, so the new rows show the
            // updated editStr.
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return str.length;
                }

                @Override
                public Object getItem(int i) {
                    return str[i];
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    if (view == null) {
                        view = View.inflate(UserInfoActivity.this, R.layout.layout_edit_item, null);
                        ImageView imageView = view.findViewById(R.id.t1);
                        TextView textView = view.findViewById(R.id.edit_name);
                        TextView textView1 = view.findViewById(R.id.edit_content);
                        if (i == 1) {
                            imageView.setVisibility(View.GONE);
                        }
                        textView.setText(str[i]);

                        if (editStr[i] != null) {
                            //内容过长时截断显示
                            if (editStr[i].length() >= 14) {
                                textView1.setText(editStr[i].substring(0, 13) + "...");
                            } else {
                                textView1.setText(editStr[i]);
                            }
                        }
                    }
                    return view;
                }
            };
            editList.setAdapter(adapter);

        }
    }

    /**
     * Runs when the album returns: the first path becomes the new avatar and is uploaded.
     */
    private SelectCallback callback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            selectedPhotoPathList.clear();
            selectedPhotoPathList.addAll(paths);
            headImg = selectedPhotoPathList.get(0);
            // From Android Q the path is parsed as a content Uri and turned into a File by
            // MyUtils; earlier versions use it directly as a file path.
            File file = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ? MyUtils.uriToFileApiQ(UserInfoActivity.this, android.net.Uri.parse(headImg)) : new File(headImg);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            // The upload part uses the form field name multipartFile and the file's own name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFile", file.getName(), requestFile);
            requestHead(body);
        }
    };

    /**
     * Uploads with type head and the app name. On success the returned result becomes headImg,
     * both in the field and in headMap, and the profile is resubmitted so resultEditInfo reloads
     * the avatar. An unsuccessful response does nothing, and an error shows a toast.
     */
    private void requestHead(MultipartBody.Part file) {
        RetrofitUtils.getInstance().create(ApiService.function.class).REQUEST_HEAD(file, "head", "XIAOGONGJU_BONIU")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewAccountBean>() {
                    @Override
                    public void accept(NewAccountBean avatarBean) throws Exception {
                        if (avatarBean.isSuccess()) {
                            headImg = avatarBean.getResult();
                            headMap.put("headImg", headImg);
                            presenter.requestEditInfo(headMap);
                        }
                    }
                }, throwable -> {
                    toast("网络异常,请稍后重试");
                });
    }
}
