package com.branotix.jjs.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import b.g.a.a.a.g_2;

import com.google.gson.Gson;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.model.HttpLoginModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.MsgEvent;
import com.branotix.jjs.model.UserModel;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Logger;

import d.a.b0;
import d.a.d0;
import d.a.r0.o;
import d.a.x;

import h.c0;
import h.f0;
import h.k0;
import h.l0;

import j.t;
import j.u;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    public static final String ERROR_MSG_TIMEOUT = "网络连接超时";
    public static final String ERROR_MSG_UNKNOWN = "未知错误";
    public static final String ERROR_MSG_CONNECT = "连接错误";
    public static final String ERROR_MSG_LOGIN_EXPIRED = "登录信息超时";
    public static final String ERROR_MSG_RELOGIN = "请重新登录";

    public static final int HTTP_UNAUTHORIZED = 401;

    public static final int TIMEOUT_SECONDS = 30; // 30s

    private static u retrofit;

    private static ApiService apiService;

    public static class ApiException extends  Exception {

    }

    public ApiClient() {
    }

    public static ApiService getApiService() {
        if (apiService == null) {
            f0.b_2 okHttpBuilder = new f0.b_2()
                    .b(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .d(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .e(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .a(new c0() {
                        @Override
                        public k0 a(c0.a_2 chain) throws IOException {
                            k0 response = chain.a(
                                    chain.T().f()
                                            .a("User-Token", AppPrefs.getUser().getInfo().getAccess_token())
                                            .a("User-Agent", "Android-" + AppHelper.getVersionName())
                                            .a());
                            return response;
                        }
                    });

            retrofit = new u.b_2()
                    .a(okHttpBuilder.a())
                    .a(j.z.a.a_2.a())
                    .a(g_2.a())
                    .a("http://203.0.113.10:83")
                    .a();

            apiService = retrofit.a(ApiService.class);
        }
        return apiService;
    }

    public static <T> void request(x<t<HttpResult<T>>> observable, HttpCallback<T> callback) {
        x.m("http")
                .i(new o<Object, x<t<HttpResult<T>>>>() {
                    @Override
                    public x<t<HttpResult<T>>> apply(Object value) throws Exception {
                        // 每次请求前重新创建 retrofit 和接口实例
                        f0.b_2 okHttpBuilder = new f0.b_2()
                                .b(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                .d(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                .e(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                .a(new c0() {
                                    @Override
                                    public k0 a(c0.a_2 chain) throws IOException {
                                        String accessToken = AppPrefs.getUser().getInfo().getAccess_token();
                                        AppPrefs.getUser().getInfo().getAccess_token();
                                        k0 response = chain.a(
                                                chain.T().f()
                                                        .a("User-Token", accessToken)
                                                        .a("User-Agent", "Android-" + AppHelper.getVersionName())
                                                        .a());
                                        return response;
                                    }
                                });

                        retrofit = new u.b_2()
                                .a(okHttpBuilder.a())
                                .a(j.z.a.a_2.a())
                                .a(g_2.a())
                                .a("http://203.0.113.10:83")
                                .a();

                        ApiClient.apiService = retrofit.a(ApiService.class);

                        return observable;
                    }
                })
                .c(d.a.x0.a_2.b())
                .f(d.a.x0.a_2.b())
                .a(d.a.m0.e.a_2.a())
                .i(new o<t<HttpResult<T>>, x<? extends t<HttpResult<T>>>>() {
                    @Override
                    public x<? extends t<HttpResult<T>>> apply(@NonNull t<HttpResult<T>> httpResultT) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("\n" + "请求地址: " + httpResultT.g().C().h().toString());
                        stringBuilder.append("\n" + "请求方式: " + httpResultT.g().C().e());
                        for (Map.Entry<String, List<String>> headerEntry : httpResultT.g().C().c().e().entrySet()) {
                            String headerKey = headerEntry.getKey();
                            List<String> headerValue = headerEntry.getValue();
                            stringBuilder.append("\n" + "headerKey: " + headerKey);
                            stringBuilder.append("   " + "headerValue: "
                                    + ("User-Token".equalsIgnoreCase(headerKey) ? "***" : headerValue));
                        }

                        HttpResult<T> result = httpResultT.a();
                        stringBuilder.append("\n\n" + "返回结果: " + new Gson().toJson(result) + "\n");

                        Logger.error(stringBuilder.toString());

                        if (httpResultT.a().getCode() == ApiClient.HTTP_UNAUTHORIZED) {
                            String url =  httpResultT.g().C().h().v().toString();
                            if (url.contains("api/v1/token/refresh")) {
                                return x.a(new Throwable(ERROR_MSG_RELOGIN));
                            } else {
                                return x.a(new Throwable(ERROR_MSG_LOGIN_EXPIRED));
                            }
                        }

                        return x.m(httpResultT);
                    }
                })
                .u(new o<x<Throwable>, b0<?>>() {
                    @Override
                    public b0<?> apply(@NonNull x<Throwable> throwableObservable) {
                        return throwableObservable.i(new o<Throwable, b0<?>>() {
                            @Override
                            public b0<?> apply(@NonNull Throwable throwable) {
                                String message = "" + throwable.getMessage();
                                Logger.error(message);
                                if (message.equals(ERROR_MSG_LOGIN_EXPIRED)) { //自动刷新token
                                    AppPrefs.getUser().getInfo().setAccess_token("");
                                    AppPrefs.getUser().getMemberInfo().setIm_token("");

                                    String refresh_token = AppPrefs.getUser().getInfo().getRefresh_token();
                                    x<t<HttpResult<HttpLoginModel>>> refreshToken = ApiClient.apiService.refreshToken(refresh_token)
                                            .c(d.a.x0.a_2.b())
                                            .a(d.a.m0.e.a_2.a())
                                            .f(d.a.x0.a_2.b());

                                    return refreshToken.f(new d.a.r0.g_2<t<HttpResult<HttpLoginModel>>>() {
                                        @Override
                                        public void accept(t<HttpResult<HttpLoginModel>> response) {
                                            Logger.error("更新token结果：" + response.a().getCode());
                                            UserModel user = AppPrefs.getUser();
                                            user.getInfo().setAccess_token(response.a().getData().getInfo().getAccess_token());
                                            user.getInfo().setRefresh_token(response.a().getData().getInfo().getRefresh_token());
                                            AppPrefs.saveUser(user);
                                        }
                                    });

                                } else if (message.equals(ERROR_MSG_RELOGIN)) { // 重新登录
                                    return x.a(new Throwable(ERROR_MSG_RELOGIN));
                                } else {
                                    if (throwable instanceof b.g.a.a.a.c_2) {
                                        HttpResult<T> httpResult = null;
                                        try {
                                            l0 responseBody = ((b.g.a.a.a.c_2) throwable).c().c();
                                            httpResult = new Gson().fromJson(responseBody.t(), HttpResult.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return x.a(new Throwable(ERROR_MSG_UNKNOWN));
                                        }

                                        if (httpResult.getCode() == HTTP_UNAUTHORIZED) { // 自动刷新token
                                            String refresh_token = AppPrefs.getUser().getInfo().getRefresh_token();
                                            x<t<HttpResult<HttpLoginModel>>> refreshToken = ApiClient.apiService.refreshToken(refresh_token)
                                                    .c(d.a.x0.a_2.b())
                                                    .a(d.a.m0.e.a_2.a())
                                                    .f(d.a.x0.a_2.b());

                                            return refreshToken.f(new d.a.r0.g_2<t<HttpResult<HttpLoginModel>>>() {
                                                @Override
                                                public void accept(t<HttpResult<HttpLoginModel>> response) {
                                                    UserModel user = AppPrefs.getUser();
                                                    user.getInfo().setAccess_token(response.a().getData().getInfo().getAccess_token());
                                                    user.getInfo().setRefresh_token(response.a().getData().getInfo().getRefresh_token());
                                                    AppPrefs.saveUser(user);
                                                }
                                            });
                                        } else {
                                            return x.a(new Throwable(httpResult.getMsg()));
                                        }
                                    }

                                    if (throwable instanceof ConnectException) {
                                        return x.a(new Throwable(ERROR_MSG_CONNECT));
                                    }
                                    return x.a(new Throwable(ERROR_MSG_UNKNOWN));
                                }
                            }
                        });
                    }
                })
                .a(new d0<t<HttpResult<T>>>() {
                    @Override
                    public void a(d.a.o0.c_2 disposable) {
                        // unused
                    }

                    @Override
                    public void a(t<HttpResult<T>> response) {
                        try {
                            callback.onComplete();
                            DialogUtils.dismissLoading();

                            if (response.a().getCode() != 200) {
                                String msg = response.a().getMsg();
                                callback.onError(msg);
                                Logger.error(msg);
                                return;
                            }
                            HttpResult<T> httpResult = response.a();
                            T data = httpResult.getData();
                            try {
                                if (data != null && data instanceof HttpResult) {
                                    ((HttpResult) data).setCode(response.a().getCode());
                                    ((HttpResult) data).setMsg("" + response.a().getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String msg = "";
                            if (!TextUtils.isEmpty(response.a().getMsg())) {
                                msg = response.a().getMsg();
                            }
                            callback.onSuccess(data, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            callback.onComplete();
                            DialogUtils.dismissLoading();

                            String message = "" + e.getMessage();
                            callback.onError(message);
                            if (message.equals(ERROR_MSG_RELOGIN)) { // 重新登录
                                org.greenrobot.eventbus.c_2.f().c(new MsgEvent(10001));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
