/*
 * Lets the user change a nickname. initView pre-fills the field with the name given to the
 * constructor, and initData wires a clear button and a live "n/13" counter. The save button checks
 * the text, posts an Ebean carrying the new text and code 1 on the default EventBus, then finishes
 * the host activity. The receiver of that event decides what to do with the name.
 */
package com.melsator.yigejiejing.ui.user.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.bean.Ebean;
import com.melsator.yigejiejing.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;

public class EditInfoFragment extends BaseFragment {
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.ll1)
    RelativeLayout ll1;
    @BindView(R.id.nick_name)
    EditText nickName;
    @BindView(R.id.name_length)
    TextView nameLength;
    @BindView(R.id.name_clear)
    ImageView nameClear;

    /**
     * Null when the no-argument constructor was used. In that case the field starts empty and the
     * "unchanged" check in onViewClicked can never match.
     */
    String name;

    public EditInfoFragment(String name) {
        this.name = name;
    }

    /**
     * Android re-creates fragments through the no-argument constructor, so after such a
     * re-creation name is null.
     */
    public EditInfoFragment() {
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_edit_info;
    }

    @Override
    protected void initView() {
        paddingTop(this, toolbar, title, SPUtil.getTheme(getContext()) == 5);

        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());

        titleRight.setText("保存");
        title.setText("修改昵称");
        ll1.setVisibility(View.VISIBLE);

        if(name != null){
            nickName.setText(name);
            // The counter uses the raw length, spaces included, while the save check trims. For
            // example "Tom " shows 4/13 but counts as 3.
            nameLength.setText(nickName.length() + "/13");
        }

    }

    @Override
    protected void finishModule() {

    }

    @Override
    protected void initData() {
        // Clearing fires the TextWatcher below, so the counter drops to 0/13.
        nameClear.setOnClickListener(v -> nickName.setText(""));
        nickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is not capped and can read, say, 15/13. The limit is enforced only
                // when saving.
                nameLength.setText(s.length()+"/13");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.title_right)
    public void onViewClicked() {
        // The checks run in this order: too long, unchanged, empty. Length and emptiness use
        // trimmed text, so leading and trailing spaces don't count.
        if (nickName.getText().toString().trim().length() > 13) {
            toast("昵称太长了");
        } else if (nickName.getText().toString().equals(name)) {
            toast("还没有修改哦");
        } else if (nickName.getText().toString().trim().isEmpty()) {
            toast("不能为空");
        } else {
            // The posted text is the raw field content, so surrounding spaces that passed the
            // trimmed checks are sent as typed.
            EventBus.getDefault().post(new Ebean(nickName.getText().toString(),1));//修改昵称事件
            getActivity().finish();
        }
    }
}
