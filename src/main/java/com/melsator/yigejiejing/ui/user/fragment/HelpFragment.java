/*
 * Shows a help menu of seven fixed rows and routes each tap. The first five rows open a help
 * screen for that topic. The sixth opens a dialog with two customer-service contacts. The seventh
 * asks the server for the account's info to choose a cancellation path: a recorded cancel time is
 * stored with the mobile number and opens the cancellation screen in applied mode, while no time
 * shows a confirm dialog that opens it in fresh mode. The request is kept in infoRequest so
 * finishModule can dispose it.
 */
package com.melsator.yigejiejing.ui.user.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.bean.user.InfoBean;
import com.melsator.yigejiejing.ui.user.CancelActivity;
import com.melsator.yigejiejing.ui.user.HelpActivity;
import com.melsator.yigejiejing.utils.GsonUtils;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;
import com.melsator.yigejiejing.utils.SPUtil;
import com.kongzue.dialog.v2.CustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class HelpFragment extends BaseFragment {

    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.help_list)
    ListView helpList;
    private CustomDialog serviceDialog;
    /**
     * Set from each successful info answer, and the branch in getInfo reads it right after.
     */
    private InfoBean.ResultBean resultBean;
    /** The info request; disposed with the view so a late answer does not reach a left screen. */
    private Disposable infoRequest;

    @Override
    protected void initData() {
        // The labels are both the row text and the topic passed to HelpActivity. The click handler
        // keys on their order: indexes 0-4 are topics, 5 is customer service and 6 is account
        // cancellation. Inserting or moving an entry changes which action a row triggers.
        String[] texts = {"界面问题","功能问题","内容问题","其他问题","产品建议","联系客服","注销账号"};
        helpList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The count follows the array, so all seven rows show.
                return texts.length;
            }

            @Override
            public Object getItem(int position) {
                return texts[position];
            }

            @Override
            public long getItemId(int position) {
                // The labels are fixed, so a row's position serves as a stable ID.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a new row on every call and sets its label from the same index.
                View inflate = View.inflate(getContext(), R.layout.layout_item_help, null);
                TextView helpText = inflate.findViewById(R.id.help_text);
                helpText.setText(texts[position]);
                return inflate;
            }
        });
        helpList.setOnItemClickListener((parent, view, position, id) -> {
            // Rows 0-4 launch the topic screen and then reach the position!=5 check below, which
            // returns. For example, a tap on index 2 launches with the third label and then
            // returns there.
            if (position <= 4){
                HelpActivity.launch(getContext(),texts[position]);
            }
            // Row 6 returns at once, so the service dialog code below never runs for it.
            if (position == 6){
                // 查询当前账号的注销状态
                getInfo();
                return;
            }
            // Past this check only index 5 remains, and it builds the service dialog.
            if (position!=5){
                return;
            }
            // The dialog's views are wired in the bind callback, which gets the dialog and its
            // inflated view. setCanCancel(true) marks the dialog as cancelable.
            serviceDialog = CustomDialog.show(getContext(), R.layout.layout_dialog_services, (dialog, dialogView) -> {
                ConstraintLayout weixinService = dialogView.findViewById(R.id.weixin_service);
                ConstraintLayout qqService = dialogView.findViewById(R.id.qq_service);
                ImageView close = dialogView.findViewById(R.id.close);

                close.setOnClickListener(view1 -> {
                    dialog.doDismiss();
                });

                // The account ID goes to the clipboard before the app launch, so it is there even
                // when the launch fails and the toast below shows.
                weixinService.setOnClickListener(view1 -> {
                    try {
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", "helpdesk_wx01");
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData);
                        toast("微信号已为您添加到粘贴板");

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        //注意ComponentName的第二个参数:Activity全路径名
                        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // NEW_TASK starts the other app in its own task, and the explicit
                        // component picks its launcher activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // Only ActivityNotFoundException is caught, which startActivity throws
                        // when no activity matches the component.
                        Toast.makeText(getContext(), "请检查是否安装最新版微信", Toast.LENGTH_SHORT).show();
                    }
                });

                qqService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens a chat through the app's URI scheme. A broad Exception catch
                            // turns any launch failure into the toast.
                            final String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(qqurl));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "请检查是否安装最新版QQ", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }).setCanCancel(true);
        });
    }

    @Override
    protected void initView() {
        // The padding flag is true only for theme index 5, the same index ThemeFragment pairs with
        // black title text.
        paddingTop(this,toolbar,title,SPUtil.getTheme(getContext()) == 5);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(view -> {
            // The back arrow finishes the hosting activity rather than popping this fragment.
            getActivity().finish();
        });
        title.setText("帮助与反馈");

    }

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected void finishModule() {
        if (infoRequest != null) infoRequest.dispose();
    }

    /**
     * Sends the device and app fields plus the stored account ID, then branches on whether the
     * answer carries a cancel-application time.
     */
    private void getInfo(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("appName", "XIAOGONGJU_BONIU");
        map.put("brand", Api.BRAND);
        map.put("channel", "ANDROID");
        map.put("deviceModel",Api.DEVICE_MODEL);
        map.put("deviceType", "ANDROID");
        map.put("uuid", "BDAF6B4D-5DC0-4AEF-BCF8");
        map.put("version", MyUtils.getAppVersionName(getContext()));
        // The account ID read from preferences selects which account's status is returned.
        map.put("accountId",SPUtil.getAssId(getContext()));

        // The call runs on the io scheduler and the answer arrives on the main thread, so accept
        // can show dialogs and start activities.
        infoRequest = RetrofitUtils.getInstance().create(ApiService.user.class)
                .USER_INFO(GsonUtils.toRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<InfoBean>() {
            @Override
            public void accept(InfoBean infoBean) throws Exception {

                resultBean = infoBean.getResult();
                // A non-null apply time means cancellation was already requested.
                if (resultBean.getApplyCancelTime() != null) {
                    // 已申请注销
                    SPUtil.putString(getContext(),"canceltime",infoBean.getResult().getApplyCancelTime());
                    SPUtil.putString(getContext(),"cancelMobel",infoBean.getResult().getMobile());
                    CancelActivity.launch(getContext(),true);
                } else {
                    // 未注销
                    CustomDialog.show(getContext(), R.layout.layout_dialog_cancel, new CustomDialog.BindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View dialogView) {
                            // 下一步 取消
                            Button cancelNext = dialogView.findViewById(R.id.cancel_next);
                            Button cancel = dialogView.findViewById(R.id.cancel);
                            cancelNext.setOnClickListener(view -> {
                                // Launches with false for a fresh application, then closes the
                                // confirm dialog.
                                CancelActivity.launch(getContext(),false);
                                dialog.doDismiss();
                            });
                            cancel.setOnClickListener(view -> {
                                dialog.doDismiss();
                            });


                        }
                    }).setCanCancel(true);
                }

            }
        }, new Consumer<Throwable>() {
            // Without an error consumer RxJava raises OnErrorNotImplementedException. A failed
            // request leaves the screen unchanged and asks the user to retry.
            @Override
            public void accept(Throwable throwable) throws Exception {
                toast("请稍后重试");
            }
        });


    }

}
