package com.melsator.yigejiejing.api;

import com.melsator.yigejiejing.bean.BaseResponse;
import com.melsator.yigejiejing.bean.EditInfoBean;
import com.melsator.yigejiejing.bean.TranslateBean;
import com.melsator.yigejiejing.bean.login.CodeBean;
import com.melsator.yigejiejing.bean.login.LoginBean;
import com.melsator.yigejiejing.bean.login.NewAccountBean;
import com.melsator.yigejiejing.bean.user.BaseBean;
import com.melsator.yigejiejing.bean.user.CancelBean;
import com.melsator.yigejiejing.bean.user.FeedBackBean;
import com.melsator.yigejiejing.bean.user.InfoBean;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Server calls, grouped by area. Every JSON body is built with GsonUtils.toRequestBody; paths are
 * relative to Api.baseUrl.
 */
public interface ApiService {

    interface user {
        /** Version info and feature versions (versionInfoVo). */
        @POST("user/base")
        Observable<BaseBean> BASE(@Body RequestBody body);

        /** Profile of accountId. */
        @POST("user/info")
        Observable<InfoBean> USER_INFO(@Body RequestBody body);

        /** Saves nickname and headImg of accountId. */
        @POST("user/edit")
        Observable<EditInfoBean> EDIT_INFO(@Body RequestBody body);

        @POST("user/feedback")
        Observable<FeedBackBean> FEED_BACK(@Body RequestBody body);

        @POST("user/cancel")
        Observable<CancelBean> CANCEL_ACCOUNT(@Body RequestBody body);
    }

    interface login {
        /** Sends an SMS code to mobile. */
        @POST("login/code")
        Observable<CodeBean> SEND_CODE(@Body RequestBody body);

        /** mobile + verifyCode give token and accountId. */
        @POST("login/login")
        Observable<LoginBean> LOGIN(@Body RequestBody body);

        /** A valid token gives a fresh accountId (result). */
        @POST("login/account")
        Observable<NewAccountBean> NEW_ACCOUNT_ID(@Body RequestBody body);

        @POST("login/out")
        Observable<BaseResponse> LOGIN_OUT(@Body RequestBody body);
    }

    interface function {
        /**
         * Uploads an image (part "multipartFile"); result is the URL the server serves it from.
         * type and appName go in the query, so they arrive unquoted.
         */
        @Multipart
        @POST("function/upload")
        Observable<NewAccountBean> REQUEST_HEAD(@Part MultipartBody.Part file,
                                                @Query("type") String type,
                                                @Query("appName") String appName);

        /** text with from/to ("zh" or "en"); result is the translated text. */
        @POST("function/translate")
        Observable<TranslateBean> TRANSLATE(@Body RequestBody body);
    }
}
