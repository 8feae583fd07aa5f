/*
 * Sends Retrofit calls through one RxJava pipeline that logs each exchange, maps failures to short
 * message strings and delivers results to an HttpCallback on the Android main thread.
 * getApiService lazily builds the shared ApiService, whose OkHttp interceptor adds the stored
 * access token and a version User-Agent to each request. request rebuilds that static client and
 * service before every attempt, and the retry logic uses the rebuilt service to call refreshToken.
 * When a response envelope carries code 401, the stored refresh token is exchanged for new tokens,
 * they are saved through AppPrefs, and the caller's observable is subscribed again so the request
 * is resent with the new token. A failed refresh, or a 401 from the refresh endpoint itself, ends
 * in ERROR_MSG_RELOGIN, which also posts a MsgEvent on the EventBus.
 */
package com.branotix.jjs.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.google.gson.Gson;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.config.ApiUrls;
import com.branotix.jjs.model.HttpLoginModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.MsgEvent;
import com.branotix.jjs.model.UserModel;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Logger;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    /**
     * These strings are what callers receive in HttpCallback.onError. The retry logic compares
     * messages against ERROR_MSG_LOGIN_EXPIRED and ERROR_MSG_RELOGIN by exact equality, so
     * changing either one changes routing as well as the displayed text.
     */
    public static final String ERROR_MSG_TIMEOUT = "网络连接超时";
    public static final String ERROR_MSG_UNKNOWN = "未知错误";
    public static final String ERROR_MSG_CONNECT = "连接错误";
    public static final String ERROR_MSG_LOGIN_EXPIRED = "登录信息超时";
    public static final String ERROR_MSG_RELOGIN = "请重新登录";

    /**
     * Compared with the code field inside the HttpResult body or the parsed error body, not with
     * the HTTP status line.
     */
    public static final int HTTP_UNAUTHORIZED = 401;

    /**
     * Applied to the connect, read and write timeouts alike in both client builders.
     */
    public static final int TIMEOUT_SECONDS = 30; // 30s

    /**
     * Both fields are replaced on every call to request, so the instance returned by getApiService
     * can later be superseded by a newer one.
     */
    private static Retrofit retrofit;

    private static ApiService apiService;

    public static class ApiException extends  Exception {

    }

    public ApiClient() {
    }

    /**
     * Builds the client only on first use. The header interceptor reads the token from AppPrefs at
     * send time, so a refreshed token is picked up without rebuilding. Callers use the returned
     * service to create the observables they pass to request.
     */
    public static ApiService getApiService() {
        if (apiService == null) {
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            // AppPrefs.getUser().getInfo() must be non-null here, because the
                            // token is read on every request with no null check.
                            return chain.proceed(
                                    chain.request().newBuilder()
                                            .addHeader("User-Token", AppPrefs.getUser().getInfo().getAccess_token())
                                            .addHeader("User-Agent", "Android-" + AppHelper.getVersionName())
                                            .build());
                        }
                    });

            retrofit = new Retrofit.Builder()
                    .client(okHttpBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(ApiUrls.BASE_URL)
                    .build();

            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * The observable should come from a service method returning Response<HttpResult<T>>. It is
     * not subscribed directly but returned from the first flatMap, so every resubscription
     * triggered by retryWhen reaches it again. callback.onComplete always runs first, on the main
     * thread, followed by onSuccess or onError.
     */
    public static <T> void request(Observable<retrofit2.Response<HttpResult<T>>> observable, HttpCallback<T> callback) {
        // The placeholder item only gives flatMap something to run on. Because it sits upstream of
        // retryWhen, each retry reruns the client rebuild below before resubscribing the caller's
        // observable.
        Observable.just("http")
                .flatMap(new Function<Object, Observable<retrofit2.Response<HttpResult<T>>>>() {
                    @Override
                    public Observable<retrofit2.Response<HttpResult<T>>> apply(Object value) throws Exception {
                        // 每次请求前重新创建 retrofit 和接口实例
                        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                .addInterceptor(new Interceptor() {
                                    @Override
                                    public Response intercept(Interceptor.Chain chain) throws IOException {
                                        // Read once per request, so the header carries the token
                                        // current at send time, including one just saved by a
                                        // refresh.
                                        String accessToken = AppPrefs.getUser().getInfo().getAccess_token();
                                        AppPrefs.getUser().getInfo().getAccess_token();
                                        return chain.proceed(
                                                chain.request().newBuilder()
                                                        .addHeader("User-Token", accessToken)
                                                        .addHeader("User-Agent", "Android-" + AppHelper.getVersionName())
                                                        .build());
                                    }
                                });

                        retrofit = new Retrofit.Builder()
                                .client(okHttpBuilder.build())
                                .addConverterFactory(GsonConverterFactory.create())
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                .baseUrl(ApiUrls.BASE_URL)
                                .build();

                        // The refresh calls in retryWhen use this replaced static service. The
                        // caller's observable was created earlier and keeps the service it came
                        // from.
                        ApiClient.apiService = retrofit.create(ApiService.class);

                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<retrofit2.Response<HttpResult<T>>, Observable<? extends retrofit2.Response<HttpResult<T>>>>() {
                    @Override
                    public Observable<? extends retrofit2.Response<HttpResult<T>>> apply(@NonNull retrofit2.Response<HttpResult<T>> httpResultT) {
                        // Builds one log entry with the URL, the method, each request header and
                        // the body as JSON. The User-Token header is written as *** instead of its
                        // value.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("\n" + "请求地址: " + httpResultT.raw().request().url().toString());
                        stringBuilder.append("\n" + "请求方式: " + httpResultT.raw().request().method());
                        for (Map.Entry<String, List<String>> headerEntry : httpResultT.raw().request().headers().toMultimap().entrySet()) {
                            String headerKey = headerEntry.getKey();
                            List<String> headerValue = headerEntry.getValue();
                            stringBuilder.append("\n" + "headerKey: " + headerKey);
                            stringBuilder.append("   " + "headerValue: "
                                    + ("User-Token".equalsIgnoreCase(headerKey) ? "***" : headerValue));
                        }

                        // Retrofit leaves body() null for non-2xx statuses, so null here means the
                        // payload sits in errorBody.
                        HttpResult<T> result = httpResultT.body();
                        stringBuilder.append("\n\n" + "返回结果: " + new Gson().toJson(result) + "\n");

                        Logger.error(stringBuilder.toString());

                        if (result == null) { // 非2xx: 由下面的 HttpException 分支读 errorBody
                            return Observable.error(new HttpException(httpResultT));
                        }
                        // A 401 inside a 2xx envelope becomes a message error so that retryWhen
                        // can tell the cases apart. From the refresh endpoint it means the refresh
                        // token was rejected and only re-login helps; from any other URL a refresh
                        // is attempted.
                        if (httpResultT.body().getCode() == ApiClient.HTTP_UNAUTHORIZED) {
                            String url =  httpResultT.raw().request().url().url().toString();
                            if (url.contains("api/v1/token/refresh")) {
                                return Observable.error(new Throwable(ERROR_MSG_RELOGIN));
                            } else {
                                return Observable.error(new Throwable(ERROR_MSG_LOGIN_EXPIRED));
                            }
                        }

                        // Every other envelope code, including non-200 failures, passes through
                        // and is reported by onNext.
                        return Observable.just(httpResultT);
                    }
                })
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull Observable<Throwable> throwableObservable) {
                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(@NonNull Throwable throwable) {
                                // Concatenating with an empty string turns a null message into the
                                // text "null", so the equals calls below never throw.
                                String message = "" + throwable.getMessage();
                                Logger.error(message);
                                if (message.equals(ERROR_MSG_LOGIN_EXPIRED)) { //自动刷新token
                                    // The stale access and IM tokens are blanked before the
                                    // refresh. saveUser is called only after a refresh succeeds.
                                    AppPrefs.getUser().getInfo().setAccess_token("");
                                    AppPrefs.getUser().getMemberInfo().setIm_token("");

                                    String refresh_token = AppPrefs.getUser().getInfo().getRefresh_token();
                                    // Uses the service rebuilt at the start of this attempt.
                                    Observable<retrofit2.Response<HttpResult<HttpLoginModel>>> refreshToken = ApiClient.apiService.refreshToken(refresh_token)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .unsubscribeOn(Schedulers.io());

                                    return refreshToken.doOnNext(new io.reactivex.functions.Consumer<retrofit2.Response<HttpResult<HttpLoginModel>>>() {
                                        @Override
                                        public void accept(retrofit2.Response<HttpResult<HttpLoginModel>> response) throws Exception {
                                            HttpResult<HttpLoginModel> body = response.body();
                                            Logger.error("更新token结果：" + (body == null ? response.code() : body.getCode()));
                                            // A missing body, any code other than 200 or missing
                                            // data counts as a failed refresh. Throwing
                                            // ERROR_MSG_RELOGIN errors the handler observable,
                                            // which ends the whole chain with that message instead
                                            // of retrying.
                                            if (body == null || body.getCode() != 200 || body.getData() == null) {
                                                throw new Exception(ERROR_MSG_RELOGIN);
                                            }
                                            UserModel user = AppPrefs.getUser();
                                            // Both the access and refresh tokens from the response
                                            // are stored and saved before the retry resubscribes,
                                            // so the interceptor reads the new access token.
                                            user.getInfo().setAccess_token(response.body().getData().getInfo().getAccess_token());
                                            user.getInfo().setRefresh_token(response.body().getData().getInfo().getRefresh_token());
                                            AppPrefs.saveUser(user);
                                        }
                                    });

                                } else if (message.equals(ERROR_MSG_RELOGIN)) { // 重新登录
                                    return Observable.error(new Throwable(ERROR_MSG_RELOGIN));
                                } else {
                                    // Non-2xx responses land here. The error body is parsed as an
                                    // HttpResult envelope: a 401 code in it triggers the same
                                    // refresh, and any other code surfaces its msg text.
                                    if (throwable instanceof HttpException) {
                                        HttpResult<T> httpResult = null;
                                        try {
                                            ResponseBody responseBody = ((HttpException) throwable).response().errorBody();
                                            // An error body that cannot be read or parsed becomes
                                            // ERROR_MSG_UNKNOWN.
                                            httpResult = new Gson().fromJson(responseBody.string(), HttpResult.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return Observable.error(new Throwable(ERROR_MSG_UNKNOWN));
                                        }

                                        if (httpResult.getCode() == HTTP_UNAUTHORIZED) { // 自动刷新token
                                            String refresh_token = AppPrefs.getUser().getInfo().getRefresh_token();
                                            Observable<retrofit2.Response<HttpResult<HttpLoginModel>>> refreshToken = ApiClient.apiService.refreshToken(refresh_token)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .unsubscribeOn(Schedulers.io());

                                            // Same success check and token save as the refresh
                                            // above, but without clearing the old tokens first and
                                            // without logging the result code.
                                            return refreshToken.doOnNext(new io.reactivex.functions.Consumer<retrofit2.Response<HttpResult<HttpLoginModel>>>() {
                                                @Override
                                                public void accept(retrofit2.Response<HttpResult<HttpLoginModel>> response) throws Exception {
                                                    HttpResult<HttpLoginModel> body = response.body();
                                                    if (body == null || body.getCode() != 200 || body.getData() == null) {
                                                        throw new Exception(ERROR_MSG_RELOGIN);
                                                    }
                                                    UserModel user = AppPrefs.getUser();
                                                    user.getInfo().setAccess_token(response.body().getData().getInfo().getAccess_token());
                                                    user.getInfo().setRefresh_token(response.body().getData().getInfo().getRefresh_token());
                                                    AppPrefs.saveUser(user);
                                                }
                                            });
                                        } else {
                                            return Observable.error(new Throwable(httpResult.getMsg()));
                                        }
                                    }

                                    // Failures to reach the server map to ERROR_MSG_CONNECT. Every
                                    // other exception, including socket timeouts, maps to
                                    // ERROR_MSG_UNKNOWN.
                                    if (throwable instanceof ConnectException) {
                                        return Observable.error(new Throwable(ERROR_MSG_CONNECT));
                                    }
                                    return Observable.error(new Throwable(ERROR_MSG_UNKNOWN));
                                }
                            }
                        });
                    }
                })
                .subscribe(new Observer<retrofit2.Response<HttpResult<T>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // unused
                    }

                    @Override
                    public void onNext(retrofit2.Response<HttpResult<T>> response) {
                        try {
                            callback.onComplete();
                            DialogUtils.dismissLoadingIfEnabled();

                            // The body is non-null here because the null case was turned into an
                            // HttpException upstream. An envelope code other than 200 is reported
                            // as an error carrying the server's msg.
                            if (response.body().getCode() != 200) {
                                String msg = response.body().getMsg();
                                callback.onError(msg);
                                Logger.error(msg);
                                return;
                            }
                            HttpResult<T> httpResult = response.body();
                            T data = httpResult.getData();
                            try {
                                // When the payload type is itself an HttpResult, it receives the
                                // outer code and msg, so a caller typed as
                                // HttpResult<HttpResult<X>> still sees them.
                                if (data != null && data instanceof HttpResult) {
                                    ((HttpResult) data).setCode(response.body().getCode());
                                    ((HttpResult) data).setMsg("" + response.body().getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A null or empty msg reaches onSuccess as an empty string, never
                            // null.
                            String msg = "";
                            if (!TextUtils.isEmpty(response.body().getMsg())) {
                                msg = response.body().getMsg();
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
                            DialogUtils.dismissLoadingIfEnabled();

                            // The message is one of the ERROR_MSG constants, a server msg set in
                            // retryWhen, or the raw message of any other exception thrown in the
                            // chain.
                            String message = "" + e.getMessage();
                            callback.onError(message);
                            // Re-login is announced app-wide with MsgEvent code 10001 on the
                            // default EventBus, after the caller's own onError has run.
                            if (message.equals(ERROR_MSG_RELOGIN)) { // 重新登录
                                org.greenrobot.eventbus.EventBus.getDefault().post(new MsgEvent(10001));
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
