/*
 * Asks the server for version info and, when an update applies, shows a dialog that opens an
 * installed app store or a download link. checkVersion posts device and version fields and hands a
 * successful reply to upDate, which weighs the server version, the local version name and the
 * version the user last dismissed, stored under the "update" preference key. The state flag marks
 * a user-started check: only then are failure and up-to-date toasts shown and the dismissed
 * version reset, so a manual check offers a dismissed update again.
 */
package com.melsator.yigejiejing.ui.network;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.bean.user.BaseBean;
import com.melsator.yigejiejing.utils.GsonUtils;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;
import com.melsator.yigejiejing.utils.SPUtil;
import com.kongzue.dialog.v2.CustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateModel {

  private CustomDialog customDialog;

  public void checkVersion(Context context, boolean state) {
    HashMap<String, String> map = new HashMap<>();
    map.put("appName", "XIAOGONGJU_BONIU");
    map.put("brand", Api.BRAND);
    map.put("channel", MyUtils.getChannel(context));
    map.put("deviceModel", Api.DEVICE_MODEL);
    map.put("deviceType", "ANDROID");
    // Fixed device identifier string sent for every device.
    map.put("uuid", "BDAF6B4D-5DC0-4AEF-BCF8");
    map.put("version", MyUtils.getAppVersionName(context));
    // The request runs on the IO scheduler and both callbacks on the main thread, where the Toasts
    // and dialog are created.
    RetrofitUtils
        .getInstance()
        .create(ApiService.user.class)
        .BASE(GsonUtils.toRequestBody(map))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(bean -> {
          // A failed response or request error is reported only to a manual check (state true).
          if (bean.isSuccess()) {
            upDate(bean, context, state);
          } else if (state) {
            Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
          }
        }, e -> {
          if (state) Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
        });
  }

  private void upDate(BaseBean bean, Context context, boolean state) {
    BaseBean.ResultBean.VersionInfoVoBean versionInfoVo = bean.getResult().getVersionInfoVo();
    // Without a title there is nothing to present, so the method returns silently, even on a
    // manual check.
    if (versionInfoVo.getTitle() == null) return;
    // The dismissed version is kept as a dot-stripped integer, e.g. "1.2.3" becomes 123. Versions
    // are compared part by part, so "1.0.10" is older than "1.1.0". A version that is not numeric
    // throws here; inside the subscribe callback, that error ends in the error handler.
    int serviceVersion = Integer.parseInt(removeDots(versionInfoVo.getVersion()));
    // Negative when the installed version name is lower; e.g. local "1.0.9" against server
    // "1.0.10" makes older true.
    boolean older = compareVersion(MyUtils.getAppVersionName(context), versionInfoVo.getVersion()) < 0;
    // Resetting to 0 means the dismissed-version test below cannot match unless the server version
    // strips to 0, e.g. "0.0".
    if (state) SPUtil.putInt(context, "update", 0);
    // A forced update is shown whenever the local version is older, even if it was dismissed.
    if (versionInfoVo.isForceUp() && older) {
      showUpdateDialog(context, versionInfoVo, serviceVersion);
      // The stored value is cleared after a forced prompt; its cancel icon is hidden, so the user
      // cannot dismiss it.
      SPUtil.putInt(context,"update",0);
    } else if (serviceVersion != SPUtil.getInt(context, "update", 0)) {
      if (older) {
        showUpdateDialog(context, versionInfoVo, serviceVersion);
      } else if (state) {
        Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * @param info
   * 更新信息
   * @param version
   * 当前拉取到的版本号
   */
  private void showUpdateDialog(
      Context context, BaseBean.ResultBean.VersionInfoVoBean info, int version) {
    // Built with setCanCancel(false); in this code only the cancel icon calls doDismiss, and the
    // update button leaves the dialog open.
    customDialog =
        CustomDialog.show(
            context,
                R.layout.layout_dialog_update,
                (dialog, v) -> {
                  TextView title = v.findViewById(R.id.update_title);// 更新标题
                  TextView content = v.findViewById(R.id.update_tv_2);// 更新内容
                  Button button = v.findViewById(R.id.yes);// 按钮
                  ImageView cancel = v.findViewById(R.id.cancel_update);// 取消
                  // A forced update hides the cancel icon, INVISIBLE keeping its layout space, so
                  // the update button is the only action.
                  if (info.isForceUp()) {
                    cancel.setVisibility(View.INVISIBLE);
                  } else {
                    cancel.setVisibility(View.VISIBLE);
                  }
                  cancel.setOnClickListener(
                      v1 -> {
                        if (!info.isForceUp()) {
                          // Remembers the dot-stripped version so upDate skips it on later
                          // automatic checks.
                          SPUtil.putInt(context, "update", version);
                        }
                        dialog.doDismiss();
                      });
                  title.setText("[" + info.getVersion() + "]" + info.getTitle());
                  content.setText(info.getContent());
                  button.setOnClickListener(
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          // 跳转应用市场
                          List<String> list = startPackageName();
                          String packageName = "";
                          // Takes the first installed store in startPackageName order, so list
                          // order sets priority.
                          for (int i = 0; i < list.size(); i++) {
                            if (isAvilible(context, list.get(i))) {
                              packageName = list.get(i);
                              break;
                            }
                          }
                          if (!packageName.isEmpty()) {
                            launchAppDetail(context, context.getPackageName(), packageName);
                          } else {
                            // No listed store is installed, so the server link is opened by
                            // whatever handles ACTION_VIEW for it.
                            Uri uri = Uri.parse(info.getLinkUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                          }
                        }
                      });
                })
            .setCanCancel(false);
  }

  /**
   * Candidate store packages in priority order; a new list is built on each call.
   */
  final List<String> startPackageName() {
    List<String> packageList = new ArrayList<>();
    packageList.add("com.qihoo.appstore"); // 360应用市场
    packageList.add("com.pp.assistant"); // PP助手
    packageList.add("com.tencent.android.qqdownloader"); // 应用宝
    packageList.add("com.coolapk.market"); // 酷安应用市场
    packageList.add("com.oppo.market"); // OPPO应用市场
    packageList.add("com.huawei.appmarket"); // 华为应用市场
    packageList.add("com.bbk.appstore"); // vivo应用市场
    return packageList;
  }

  /**
   * 检测手机是否安装某商店应用
   */
  public boolean isAvilible(Context context, String packageName) {
    final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
    // Scans every installed package on each call, and the button handler calls this once per
    // candidate until one matches.
    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
    List<String> pName = new ArrayList<>();
    if (pinfo != null) {
      for (int i = 0; i < pinfo.size(); i++) {
        pName.add(pinfo.get(i).packageName);
      }
    }
    return pName.contains(packageName); // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
  }

  // 跳转应用市场
  public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
    try {
      // Nothing is launched without this app's package name.
      if (TextUtils.isEmpty(appPkg)) return;
      Uri uri = Uri.parse("market://details?id=" + appPkg);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      if (!TextUtils.isEmpty(marketPkg)) {
        intent.setPackage(marketPkg);
      }
      // NEW_TASK lets the intent start from a context that is not an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 去掉版本号中的点
  private String removeDots(String str) {
    // e.g. "2.10.1" becomes "2101"; only dots are removed.
    return str.replace(".", "");
  }

  // 逐段比较版本号，缺少的段按 0 算
  private int compareVersion(String a, String b) {
    // split takes a regex, so the dot is escaped. Worked: "1.2" against "1.2.1" matches 1 and 2,
    // then compares 0 with 1 and returns -1.
    String[] x = a.split("\\."), y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
      if (c != 0) return c;
    }
    return 0;
  }
}
