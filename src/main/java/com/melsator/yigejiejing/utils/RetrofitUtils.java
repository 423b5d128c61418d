package com.melsator.yigejiejing.utils;

import android.util.Log;

import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.bean.BaseResponse;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit for the server at Api.baseUrl (Gson bodies, RxJava2 Observables). It is rebuilt when
 * Api.baseUrl changes.
 */
public class RetrofitUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static synchronized Retrofit getInstance() {
        String url = Api.baseUrl;
        if (retrofit == null || !retrofitUrl.equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(CLIENT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }

    /**
     * Runs call on the io scheduler and hands its bean to onResult on the main thread. When the
     * request fails (no connection, bad answer), onResult gets failedBean marked as failed with
     * "网络错误", so every caller has a single result path.
     */
    public static <T extends BaseResponse> Disposable request(Observable<T> call, T failedBean,
                                                              Consumer<? super T> onResult) {
        return call.subscribeOn(Schedulers.io())
                .onErrorReturn(e -> {
                    Log.e("RetrofitUtils", "request failed", e);
                    return BaseResponse.failed(failedBean, "网络错误");
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult);
    }
}
