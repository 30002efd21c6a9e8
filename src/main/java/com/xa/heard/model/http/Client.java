/*
 * Builds the Retrofit instances the app uses to reach its server, each backed by an OkHttp client
 * with a shared in-memory cookie jar and a fixed chain of application interceptors. A request
 * passes through the logging interceptor, then initBaseInterceptor, which rebuilds it as a POST
 * form with timestamp, source, org id, nonce and access_token fields, then initTokenInterceptor,
 * which may refresh the token and resend with the new value, then addSigParamsInterceptor, which
 * turns the form into a JSON body carrying a sig field. Responses return through the same chain in
 * reverse, where the token interceptor buffers the body and the base interceptor unzips gzip data.
 * Only POST requests are let through; any other method fails with ResultErrorException.
 */
package com.xa.heard.model.http;

import com.zennetra.utillib.log.EasyLog;
import com.zennetra.utillib.log.LoggerW;
import com.xa.heard.AApplication;
import com.xa.heard.exception.ResultErrorException;
import com.xa.heard.model.convert.GsonConverterFactory;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.model.manager.TokenManager;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.NetUtils;
import com.xa.heard.utils.SecurityUtils;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.interceptor.GZIPUtils;
import com.xa.heard.utils.shared.TokenShared;
import com.xa.heard.utils.shared.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 用于构造okhttp client
 */
public class Client {

    /**
     * Timeouts are in seconds; the LONG pair is used only by newClientLongTime, giving 50 s to
     * connect and 300 s to read.
     */
    private static final int TIMEOUT_CONNECT = 10;
    private static final int TIMEOUT_READ = 20;
    private static final int TIMEOUT_READ_LONG = 300;
    private static final int TIMEOUT_CONNECT_LONG = 50;

    /**
     * One jar is shared by every client built by newClient, newClientLongTime and
     * newClientNotTokenInterceptor, so a session cookie set through one Retrofit is sent by the
     * others.
     */
    private static CookieJar cookieJar = new CookieJar() {

        private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>(2);

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Keys by host alone on an http URL, so cookies are shared across paths, ports and
            // schemes of the same host, and each response replaces the whole stored list for that
            // host.
            cookieStore.put(new HttpUrl.Builder().scheme("http").host(url.host()).build(), cookies);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = cookieStore.get(new HttpUrl.Builder().scheme("http").host(url.host()).build());
            // An unknown host gets a fresh empty list rather than null.
            return cookies == null ? new ArrayList<>() : cookies;
        }
    };


    /**
     * 可通过 newRetrofit() 扩展方法构造新类型的 Server
     */
    public static Retrofit newRetrofit(String url) {
        // Uses the project's own GsonConverterFactory and the full interceptor chain with the
        // normal 10 s connect and 20 s read timeouts.
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(newClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Gives a client with no interceptors and no cookie jar, and the stock Retrofit Gson
     * converter, so requests go out exactly as the service interface builds them, with no added
     * fields, signature or token refresh.
     */
    public static Retrofit newPrimevalRetrofit(String url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(builder.build())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The client still runs initBaseInterceptor, which adds the stored access token for paths that
     * isNeedToken accepts; what it drops is the refresh step of initTokenInterceptor.
     */
    public static Retrofit newRetrofitNoToken(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(newClientNotTokenInterceptor())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static Retrofit newRetrofitLongTime(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(newClientLongTime())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Interceptor order matters: the token interceptor relies on the base interceptor having
     * already produced a FormBody, and the sig interceptor must run last so the signature covers
     * the final token and nonce.
     */
    private static OkHttpClient newClient() {
        return new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .addInterceptor(LoggerW.getHttpLoggingInterceptor())
                .addInterceptor(initBaseInterceptor())
                .addInterceptor(initTokenInterceptor())
                .addInterceptor(addSigParamsInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .build();

    }

    private static OkHttpClient newClientLongTime() {
        return new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .addInterceptor(LoggerW.getHttpLoggingInterceptor())
                .addInterceptor(initBaseInterceptor())
                .addInterceptor(initTokenInterceptor())
                .addInterceptor(addSigParamsInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT_CONNECT_LONG, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ_LONG, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .build();

    }

    /**
     * Unlike the other two clients this one does not pin HTTP/1.1.
     */
    private static OkHttpClient newClientNotTokenInterceptor() {
        return new OkHttpClient.Builder()
                .addInterceptor(LoggerW.getHttpLoggingInterceptor())
                .addInterceptor(initBaseInterceptor())
                .addInterceptor(addSigParamsInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .build();

    }

    /**
     * 基础拦截器
     *
     * @return Interceptor
     */
    private static Interceptor initBaseInterceptor() {
        return chain -> {
            // Fields from a form body are copied with addEncoded so they are not encoded a second
            // time; any other body type contributes no fields.
            Request oldRequest = chain.request();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            if (null == oldRequest) {
                throw new IOException();
            } else if (!HttpConstant.Method.POST.equals(oldRequest.method())) {
                EasyLog.t("HTTP_FAIL").warn("非POST请求,中断请求");
                throw new ResultErrorException(false, "非POST请求,中断请求", "");
            }
            if (oldRequest.body() instanceof FormBody) {
                FormBody formBody = (FormBody) oldRequest.body();
                if (null != formBody) {
                    for (int i = 0; i < formBody.size(); i++) {
                        formBodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                    }
                }
            }
            // These four fields are appended after the caller's fields, so a caller field with the
            // same name ends up listed twice.
            formBodyBuilder.add(HttpConstant.TIMESTAMP, TimeUtils.Local2UTC());
            formBodyBuilder.add(HttpConstant.HEADER_SOURCE, HttpConstant.VERSION_TYPE);
            formBodyBuilder.add(HttpConstant.ORG_ID, User.orgId().toString());
            formBodyBuilder.addEncoded(HttpConstant.NONCE, SecurityUtils.getNonce());
            // Login-type paths, and requests whose form already carries an access_token field, get
            // an empty access_token appended instead of the stored one.
            if (isNeedToken(oldRequest) && !alreadyHasAuthorizationHeader(oldRequest)) {
                formBodyBuilder.add(HttpConstant.ACCESS_TOKEN, TokenShared.getAccessToken());
            } else {
                formBodyBuilder.add(HttpConstant.ACCESS_TOKEN, "");
            }

            // The new request carries only the URL and the rebuilt form; headers of the original
            // request are not copied.
            Response response = chain.proceed(new Request.Builder()
                    .removeHeader("Accept-Encoding")
                    .url(oldRequest.url())
                    .post(formBodyBuilder.build())
                    .build());

            // Only a 200 response with a body is rewritten; the body is read fully into memory,
            // unzipped when the headers mark it as gzip, and wrapped again with its original
            // content type.
            if (response.code() == 200) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    return response;
                }
                MediaType contentType = responseBody.contentType();
                byte[] data = responseBody.bytes();

                if (GZIPUtils.isGzip(response.headers()))
                    data = GZIPUtils.uncompress(data);
                response = response.newBuilder().body(ResponseBody.create(contentType, data)).build();
            }
            return response;
        };
    }

    /**
     * Despite the name, looks for an access_token field in a POST form body, not for an HTTP
     * header; any other method or body type returns false.
     */
    private static boolean alreadyHasAuthorizationHeader(Request request) {
        boolean hasAuth = false;
        if (HttpConstant.Method.POST.equals(request.method())) {
            if (request.body() instanceof FormBody) {
                FormBody formBody = (FormBody) request.body();
                if (null != formBody) {
                    for (int i = 0; i < formBody.size(); i++) {
                        if (HttpConstant.ACCESS_TOKEN.equals(formBody.encodedName(i))) {
                            hasAuth = true;
                            break;
                        }
                    }
                }
            }
        }
        return hasAuth;
    }

    /**
     * sig添加
     */
    private static Interceptor addSigParamsInterceptor() {
        // Expects the FormBody produced by the earlier interceptors and re-sends it as JSON, so
        // services still declare form fields.
        return chain -> {
            if (null == chain.request()) {
                throw new IOException();
            } else if (HttpConstant.Method.POST.equals(chain.request().method()) && chain.request().body() instanceof FormBody) {
                // 只处理表单形式的POST请求
            } else {
                EasyLog.t("HTTP_FAIL").warn("非POST请求,中断请求");
                throw new ResultErrorException(false, "非POST请求,中断请求", "");
            }
            Request oldRequest = chain.request();
            FormBody formBody = (FormBody) oldRequest.body();
            JSONObject jsonObject = new JSONObject();
            try {
                Map<String, String> params = new HashMap<>(3);
                for (int i = 0; i < formBody.size(); i++) {
                    // A name suffix chooses the JSON type: "page-INT" with value "3" becomes
                    // "page": 3, "ids-ARRAY" with "[1,2]" becomes a JSON array, and "vip-BOOLEAN"
                    // with "true" becomes true; a value that is not numeric throws
                    // NumberFormatException, which is not caught here.
                    if (formBody.name(i).endsWith("-LONG")) {
                        jsonObject.put(formBody.name(i).replace("-LONG", ""), Long.parseLong(formBody.value(i)));
                    } else if (formBody.name(i).endsWith("-INT")) {
                        jsonObject.put(formBody.name(i).replace("-INT", ""), Integer.parseInt(formBody.value(i)));
                    } else if (formBody.name(i).endsWith("-ARRAY")) {
                        JSONArray array = new JSONArray(formBody.value(i));
                        jsonObject.put(formBody.name(i).replace("-ARRAY", ""), array);
                    } else if (formBody.name(i).endsWith("-BOOLEAN")) {
                        jsonObject.put(formBody.name(i).replace("-BOOLEAN", ""), Boolean.valueOf(formBody.value(i)));
                    } else {
                        jsonObject.put(formBody.name(i), formBody.value(i));
                    }
                    // Only access_token, timestamp and nonce go into the signed map; when a name
                    // occurs twice the later value wins.
                    if (HttpConstant.ACCESS_TOKEN.equals(formBody.encodedName(i))) {
                        params.put(formBody.encodedName(i), formBody.value(i));
                    } else if (HttpConstant.TIMESTAMP.equals(formBody.encodedName(i))) {
                        params.put(formBody.encodedName(i), formBody.value(i));
                    } else if (HttpConstant.NONCE.equals(formBody.encodedName(i))) {
                        params.put(formBody.encodedName(i), formBody.value(i));
                    }
                }
                // The three fields are formatted by NetUtils.formatUrlMap and passed with SIG_KEY
                // to getHmacMd5Str, and the result is added under "sig".
                jsonObject.put(HttpConstant.SIG_NAME, SecurityUtils.getHmacMd5Str(NetUtils.formatUrlMap(params), HttpConstant.SIG_KEY));
            } catch (JSONException e) {
                e.printStackTrace();
                RequestBody rb = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                return chain.proceed(new Request.Builder().addHeader("source", HttpConstant.VERSION_TYPE).url(oldRequest.url()).post(rb).build());
            }
            RequestBody rb = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // Each request leaves this interceptor as an application/json POST with a source
            // header.
            return chain.proceed(new Request.Builder().url(oldRequest.url()).addHeader("source", HttpConstant.VERSION_TYPE).removeHeader("Accept-Encoding").post(rb).build());
        };

    }

    /**
     * 插入拦截 自动刷新token,在刷新token的过程中 其余请求等待
     *
     * @return Interceptor
     */
    private static Interceptor initTokenInterceptor() {
        // The token expiry is checked before the request is sent. When the token needs
        // refreshing, it is refreshed first and the request is sent once with the new token.
        return chain -> {
            // Response handling here also covers calls that skip the refresh.
            Request request = chain.request();
            if (null == request) {
                return chain.proceed(request);
            }
            Response response;
            // Expiry is checked before sending, using the stored expires_in; paths excluded by
            // isNeedToken are never refreshed.
            if (isNeedToken(request) && TimeUtils.isNeedRefreshToken(TokenShared.getExpiresIn())) {
                response = updateToken(chain, request);
            } else {
                response = chain.proceed(request);
            }
            ResponseBody responseBody;
            if (null != (responseBody = response.body())) {
                // string() consumes the body, so a new body is built from the text to keep it
                // readable for the interceptors above and for Retrofit.
                String content = responseBody.string();
                MediaType contentType = response.body().contentType();
                response = response.newBuilder().body(ResponseBody.create(contentType, content)).build();
            }
            return response;
        };
    }

    /**
     * 刷新token
     */
    private static synchronized Response updateToken(Interceptor.Chain chain, Request request) throws IOException {
        // static synchronized locks on the Client class, so concurrent requests that find the
        // token expired refresh one at a time, and later ones run after the first has stored the
        // new token.
        int state = TokenManager.initIntent().updateToken(AApplication.getInstance());
        switch (state) {
            case 0:
                return rebuildAndProceed(chain, request);
            // A state of -1 triggers an automatic login; exceptions from the login are logged, not
            // thrown.
            case -1:
                // 尝试自动登录
                boolean isSuccess = false;
                try {
                    HttpResponse loginResponse;
                    if (null != (loginResponse = LoginProxy.login(AApplication.getInstance()))) {
                        isSuccess = loginResponse.getRet();
                    }
                } catch (Exception e) {
                    LoggerW.e(e.toString());
                }
                // Every branch ends in rebuildAndProceed, so the request is always sent, with
                // whatever token is stored after this attempt.
                if (isSuccess) {
                    return rebuildAndProceed(chain, request);
                } else {
                    // 自动登录失败
                    return rebuildAndProceed(chain, request);
                }
            default:
                return rebuildAndProceed(chain, request);
        }
    }

    /**
     * 更换token，继续网络访问
     */
    private static synchronized Response rebuildAndProceed(Interceptor.Chain chain, Request request) throws IOException {
        // In this chain the body is always the FormBody built by initBaseInterceptor; any other
        // body would be replaced by an empty form.
        FormBody.Builder buildInfo = new FormBody.Builder();
        if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            for (int i = 0; i < formBody.size(); i++) {
                String encodedName = formBody.name(i);
                String value = formBody.value(i);
                // The token is swapped for the current stored value and the nonce is regenerated,
                // while the timestamp and all other fields keep their values; decoded names and
                // values are re-added with add so they are encoded once.
                if (HttpConstant.ACCESS_TOKEN.equals(encodedName) && isNeedToken(request)) {
                    buildInfo.add(HttpConstant.ACCESS_TOKEN, TokenShared.getAccessToken());
                } else if (HttpConstant.NONCE.equals(encodedName)) {
                    buildInfo.add(HttpConstant.NONCE, SecurityUtils.getNonce());
                } else {
                    buildInfo.add(encodedName, value);
                }
            }
        }
        return chain.proceed(request.newBuilder().method(request.method(), buildInfo.build()).build());
    }

    /**
     * path 过滤  判断是否需要携带 token
     */
    private static boolean isNeedToken(Request request) {
        // Matches on the end of the full URL text, so a URL ending in "user/v1/login" skips the
        // token, but the same path followed by a query string is treated as needing one.
        String tempChannel = request.url().toString();
        return !tempChannel.endsWith("user/v1/login")
                && !tempChannel.endsWith("user/v1/check_update")
                && !tempChannel.endsWith("user/v1/regist_phone")
                && !tempChannel.endsWith("user/v1/vcode/send")
                && !tempChannel.endsWith("user/v1/password_reset")
                && !tempChannel.endsWith("user/v1/token_refresh")
                && !tempChannel.endsWith("user/v3/login");
    }
}
