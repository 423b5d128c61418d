/*
 * Shows the user tab: a header image chosen by the saved theme, the avatar and nickname fetched
 * through the presenter, and a six-entry function list that opens other screens, the app settings
 * or an exit dialog. On each resume with a stored token, it asks the presenter for user info using
 * the request map built in loadingFace. A failed reply with one specific error code triggers a
 * request for a new account id. A successful new-id reply stores the id and repeats the info
 * request, while one other error code logs the user out and opens login. A successful info result
 * is kept for the avatar click.
 */
package com.melsator.yigejiejing.ui.user;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.base.mvp.BaseMvpFragment;
import com.melsator.yigejiejing.base.mvp.BasePresenter;
import com.melsator.yigejiejing.bean.login.NewAccountBean;
import com.melsator.yigejiejing.bean.user.InfoBean;
import com.melsator.yigejiejing.ui.splash.LoginActivity;
import com.melsator.yigejiejing.ui.user.mvp.InfoContract;
import com.melsator.yigejiejing.ui.user.mvp.InfoModelImpl;
import com.melsator.yigejiejing.ui.user.mvp.InfoPresenterImpl;
import com.melsator.yigejiejing.utils.GlideUtils;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.SPUtil;
import com.kongzue.dialog.v2.CustomDialog;

import java.util.HashMap;

public class UserFragment extends BaseMvpFragment<InfoModelImpl, InfoPresenterImpl> implements InfoContract.InfoView {


    /**
     * Header background, swapped in onResume according to the saved theme number.
     */
    @BindView(R.id.ub)
    ImageView headerImage;
    @Override
    public BasePresenter initPresenter() {
        return new InfoPresenterImpl();
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_user;
    }

    @BindView(R.id.user_head)
    ImageView userHead;
    @BindView(R.id.user_nick_name)
    TextView userNickName;
    @BindView(R.id.user_function_list)
    ListView userFunctionList;

    /**
     * Labels and icons are matched by index, and that index is also the position tested in the
     * click switch, so both arrays must keep the same length and order; getCount uses
     * listIcon.length, currently 6.
     */
    private String[] listStr = {"添加快捷方式", "主题管理", "帮助与反馈", "关于我们", "退出", "权限设置"};
    private  Integer[] listIcon = new Integer[]{
            R.mipmap.ic_user_list_1, R.mipmap.ic_user_list_2, R.mipmap.ic_user_list_3, R.mipmap.ic_user_list_4, R.mipmap.ic_user_list_5, R.mipmap.ic_user_list_4};
    @Override
    protected void initView() {
        userFunctionList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return listIcon.length;
            }

            @Override
            public Object getItem(int position) {
                return listIcon[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a new row on each call, ignoring convertView, then fills the icon and
                // label from the same position.
                View view = getLayoutInflater().inflate(R.layout.layout_user_list_item, null);
                ImageView listItemIcon = view.findViewById(R.id.user_list_item_icon);
                TextView listItemText = view.findViewById(R.id.user_list_item_text);
                listItemIcon.setImageResource(listIcon[position]);
                listItemText.setText(listStr[position]);
                return view;
            }
        });
        userFunctionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow listStr: for example, tapping the third row, position 2, opens
                // help, but only after the token check below.
                switch (position){
                    case 0:
                        //添加快捷方式
                        FragmentActivity.launch(getContext(), FragmentActivity.FAST);
                        break;
                    case  1:
                        //切换主题
                        FragmentActivity.launch(getContext(), FragmentActivity.THEME);
                        break;
                    case 2:
                        //帮助
                        if (SPUtil.getToken(getContext()).equals("token_null")) {
                            SPUtil.putBoolean(getContext(), "skip", false);
                            LoginActivity.launch(getContext());
                            return;
                        }
                        FragmentActivity.launch(getContext(), FragmentActivity.HELP);
                        break;
                    case 3:
                        //关于我们
                        FragmentActivity.launch(getContext(), FragmentActivity.ABOUT_ME);
                        break;
                    case 4 :
                        //退出
                        showDialog();
                        break;
                    case 5:
                        //权限设置
                        MyUtils.toSelfSetting(getContext());
                        break;
                }
            }
        });
    }

    private CustomDialog customDialog;
    private void showDialog(){
        // Builds the exit confirmation on a custom layout; setCanCancel(false) means only the two
        // buttons close it.
        customDialog = CustomDialog.show(getContext(), R.layout.layout_dialog_splash, new CustomDialog.BindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView exitButton = v.findViewById(R.id.splash_dialog_f);
                TextView cancelButton = v.findViewById(R.id.splash_dialog_t);
                TextView title = v.findViewById(R.id.splash_dialog_title);
                title.setText("提示");
                cancelButton.setText("取消");
                exitButton.setText("确认退出");
                TextView textView = v.findViewById(R.id.splash_dialog_content);
                textView.setText("确认退出当前app？");
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // Confirming finishes this activity and the activities below it in the task that
                // share its affinity.
                exitButton.setOnClickListener(v1 -> getActivity().finishAffinity());
                // The click reads the customDialog field when the button is pressed, by which time
                // show has returned and the field has been assigned.
                cancelButton.setOnClickListener(v1 -> customDialog.doDismiss());
            }
        }).setCanCancel(false);
    }

    /**
     * Request parameters for the user-info call, created in loadingFace and reused by onResume and
     * resultNewAccountId, which replace only its accountId entry.
     */
    private HashMap<String, Object> map;
    @Override
    public void loadingFace() {
        map = new HashMap<>();
        map.put("accountId", SPUtil.getAssId(getContext()));
        map.put("appName", "XIAOGONGJU_BONIU");
        map.put("brand", Api.BRAND);
        map.put("channel", "ANDROID");
        map.put("deviceModel", Api.DEVICE_MODEL);
        map.put("deviceType", "ANDROID");
        map.put("uuid", "BDAF6B4D5DC04AEFBCF86C7EFC94DE97");
        map.put("version", MyUtils.getAppVersionName(getContext()));
    }

    @Override
    protected void finishModule() {

    }

    @OnClick(R.id.user_head)
    public void onViewClicked() {
        // The skip flag is reset before either branch, so it is false whether or not login is
        // shown.
        SPUtil.putBoolean(getContext(), "skip", false);
        if (SPUtil.getToken(getContext()).equals("token_null")) {
            LoginActivity.launch(getContext());
        } else {
            // When logged in but before any successful info reply, result is still null, so the
            // user is asked to retry instead of the profile being opened.
            if (result != null) {
                UserInfoActivity.launch(getContext(), result.getHeadImg(),result.getNickname(),result.getMobile());
            }else toast("请稍后重试");

        }
    }

    /**
     * Last successful user-info result; it stays null until resultUserInfo succeeds and is not
     * cleared by later failures.
     */
    private InfoBean.ResultBean result;
    @Override
    public void resultUserInfo(InfoBean bean) {
        if (bean.isSuccess()) {
            result = bean.getResult();
            GlideUtils.loadCornersImage(getContext(), bean.getResult().getHeadImg(), userHead, 150);
            userNickName.setText(bean.getResult().getNickname());
        } else {
            //异常
            if (bean.getErrorCode().equals("S02-A1-9990")) {
                // This local map shadows the field, so the field keeps its own entries for the
                // retry in resultNewAccountId; this one also carries mobile, token and headImg.
                HashMap<String, Object> map = new HashMap<>();
                map.put("appName", "XIAOGONGJU_BONIU");
                map.put("brand", Api.BRAND);
                map.put("channel", "ANDROID");
                map.put("deviceModel", Api.DEVICE_MODEL);
                map.put("deviceType", "ANDROID");
                map.put("uuid", "BDAF6B4D-5DC0-4AEF-BCF8");
                map.put("accountId", SPUtil.getAssId(getContext()));
                map.put("headImg", "BDAF6B4D-5DC0-4AEF-BCF8");
                map.put("version", MyUtils.getAppVersionName(getContext()));
                map.put("mobile", SPUtil.getString(getContext(), "mobile", "mobile_null"));
                map.put("token", SPUtil.getToken(getContext()));
                presenter.requestNewAccountId(map);
            }
        }

    }

    @Override
    public void resultNewAccountId(NewAccountBean bean) {
        // On success the new id is saved and written into the shared map before the info request
        // is repeated, so both the retry and later resumes use it.
        if (bean.isSuccess()) {
            SPUtil.putAssId(getContext(), bean.getResult());
            map.put("accountId", bean.getResult());
            presenter.requestUserInfo(map);
        }else {
            // For this code, the login screen is launched and then the saved account id, token and
            // mobile are cleared and skip is reset; other failures are ignored.
            if ((bean.getErrorCode().equals("S02-A1-9991"))) {
                toast("身份过期，请重新登录");
                LoginActivity.launch(getContext());
                SPUtil.clearAccId(getContext());
                SPUtil.clearToken(getContext());
                SPUtil.removeString(getContext(), "mobile");
                SPUtil.putBoolean(getContext(), "skip", false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The info request runs only when a token is stored and relies on map already created by
        // loadingFace; the account id is re-read from storage each time.
        if (!SPUtil.getToken(getContext()).equals("token_null")) {
            map.put("accountId", SPUtil.getAssId(getContext()));
            presenter.requestUserInfo(map);
        }
        // Theme numbers 0 to 5 each pick a header image; for example, theme 2 shows
        // ic_user_themem_3, and any other value leaves the current image in place.
        switch (SPUtil.getTheme(getContext())){
            case 1:
                headerImage.setImageResource(R.mipmap.ic_user_themem_2);
                break;
            case  2:
                headerImage.setImageResource(R.mipmap.ic_user_themem_3);
                break;
            case 3:
                headerImage.setImageResource(R.mipmap.ic_user_themem_4);
                break;
            case 4:
                headerImage.setImageResource(R.mipmap.ic_user_themem_5);
                break;
            case 5:
                headerImage.setImageResource(R.mipmap.ic_user_back);
                break;
            case 0:
                headerImage.setImageResource(R.mipmap.ic_user_themem_1);
                break;
        }
    }
}
