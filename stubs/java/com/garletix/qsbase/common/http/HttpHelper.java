// Stands in for the qsbase framework: turns annotated HTTP interfaces into working proxies over one shared OkHttp client.
package com.garletix.qsbase.common.http;

import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.FormParam;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;
import com.garletix.qsbase.common.aspect.RequestStyle;
import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.exception.QsExceptionType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHelper {
    private static final String     TAG = "HttpHelper";
    private static final HttpHelper INSTANCE = new HttpHelper();

    private final Gson gson = new Gson();
    private volatile OkHttpClient   httpClient;
    private volatile QsHttpCallback callback;
    private volatile boolean        callbackRegistered;

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return httpClient;
    }

    public void setHttpClient(OkHttpClient client) {
        this.httpClient = client;
    }

    public <T> T create(Class<T> api) {
        return create(api, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api, final Object requestTag) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return api.getName() + "@proxy";
                    }
                }
                return execute(method, args, requestTag);
            }
        });
    }

    private QsHttpCallback getCallback() {
        if (!callbackRegistered) {
            synchronized (this) {
                if (!callbackRegistered) {
                    callback = QsHelper.getApplication().registerGlobalHttpListener();
                    callbackRegistered = true;
                }
            }
        }
        return callback;
    }

    private Object execute(Method method, Object[] args, Object tag) {
        try {
            HttpBuilder builder = createBuilder(method, args, tag);
            QsHttpCallback cb = getCallback();
            if (cb != null) cb.initHttpAdapter(builder);
            Request request = buildRequest(builder);
            if (L.isEnable()) L.i(TAG, "request: " + request.method() + " " + request.url());

            Response response;
            try {
                response = getHttpClient().newCall(request).execute();
            } catch (IOException e) {
                throw new QsException(QsExceptionType.NETWORK_ERROR, tag, String.valueOf(e.getMessage()), e);
            }
            Object result;
            try {
                HttpResponse httpResponse = new HttpResponse(response);
                if (cb != null) cb.onHttpResponse(httpResponse);
                if (!response.isSuccessful()) {
                    throw new QsException(QsExceptionType.HTTP_ERROR, tag, "http code:" + response.code() + " " + response.message());
                }
                ResponseBody body = response.body();
                byte[] bytes;
                try {
                    bytes = body == null ? new byte[0] : body.bytes();
                } catch (IOException e) {
                    throw new QsException(QsExceptionType.NETWORK_ERROR, tag, String.valueOf(e.getMessage()), e);
                }
                String text = new String(httpResponse.decrypt(bytes), StandardCharsets.UTF_8);
                if (L.isEnable()) L.i(TAG, "response: " + request.url() + " -> " + text);
                result = parse(text, method.getGenericReturnType());
            } finally {
                response.close();
            }
            if (cb != null) cb.onResult(builder, result);
            return result;
        } catch (QsException e) {
            throw e;
        } catch (Exception e) {
            if (L.isEnable()) L.e(TAG, "request failed: " + method.getName() + " " + e);
            throw new QsException(QsExceptionType.UNEXPECTED, tag, String.valueOf(e.getMessage()), e);
        }
    }

    private HttpBuilder createBuilder(Method method, Object[] args, Object tag) {
        String type;
        String path;
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get != null) {
            type = "GET";
            path = get.value();
        } else if (post != null) {
            type = "POST";
            path = post.value();
        } else {
            throw new IllegalArgumentException("no @GET or @POST on " + method.getName());
        }
        RequestStyle style = method.getAnnotation(RequestStyle.class);
        HttpBuilder builder = new HttpBuilder(tag, type, path, style == null ? null : new String[]{style.value()});
        Map<String, String> bodyParams = post != null ? builder.getFormBody() : builder.getUrlParameters();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object arg = args[i];
            if (arg == null) continue;
            for (Annotation a : annotations[i]) {
                if (a instanceof Query) {
                    builder.getUrlParameters().put(((Query) a).value(), String.valueOf(arg));
                } else if (a instanceof FormParam) {
                    bodyParams.put(((FormParam) a).value(), String.valueOf(arg));
                } else if (a instanceof FormBody) {
                    putFields(bodyParams, arg);
                }
            }
        }
        return builder;
    }

    private void putFields(Map<String, String> params, Object body) {
        if (body instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) body).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            return;
        }
        JsonObject json = gson.toJsonTree(body).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement value = e.getValue();
            if (value.isJsonNull()) continue;
            params.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    private Request buildRequest(HttpBuilder builder) {
        HttpUrl url = HttpUrl.parse(builder.getTerminal() + builder.getPath());
        if (url == null) throw new IllegalArgumentException("bad url: " + builder.getTerminal() + builder.getPath());
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if (builder.getUrlParameters() != null) {
            // Values go into the query as given: callers pre-encode values that need it (encrypted params).
            for (Map.Entry<String, String> e : builder.getUrlParameters().entrySet()) {
                if (e.getKey() != null && e.getValue() != null) urlBuilder.addEncodedQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> e : builder.getHeaders().entrySet()) {
            if (e.getKey() != null && e.getValue() != null) request.header(e.getKey(), e.getValue());
        }
        if ("POST".equals(builder.getRequestType())) {
            okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
            if (builder.getFormBody() != null) {
                for (Map.Entry<String, String> e : builder.getFormBody().entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) form.add(e.getKey(), e.getValue());
                }
            }
            request.post(form.build());
        } else {
            request.get();
        }
        return request.build();
    }

    private Object parse(String text, Type type) {
        if (type == void.class || type == Void.class) return null;
        if (type == String.class) return text;
        return gson.fromJson(text, type);
    }
}
