/*
 * Stand-in for the maker's frame library: makes Retrofit repositories against
 * EnvironmentConfig.HOST whose calls run on an IO thread and answer on the main thread; an HTTP
 * error becomes an exception carrying the server's "msg".
 */
package com.quararen.frame.mvvm.architecture;

import com.galmeto.base.env.EnvironmentConfig;
import com.google.gson.JsonParser;

import java.lang.reflect.Proxy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ReposityManager {
    private static final ReposityManager INSTANCE = new ReposityManager();
    private Retrofit retrofit;

    public static ReposityManager getInstance() {
        return INSTANCE;
    }

    private synchronized Retrofit retrofit() {
        String host = EnvironmentConfig.INSTANCE.getHOST();
        String base = host.endsWith("/") ? host : host + "/";
        if (retrofit == null || !retrofit.baseUrl().toString().equals(base)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
        }
        return retrofit;
    }

    @SuppressWarnings("unchecked")
    public <T> T obtainReposity(Class<T> cls) {
        T service = retrofit().create(cls);
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, (proxy, method, args) -> {
            Object result = method.invoke(service, args);
            if (!(result instanceof Observable)) {
                return result;
            }
            return ((Observable<?>) result)
                    .onErrorResumeNext((Throwable e) -> Observable.error(readError(e)))
                    .observeOn(AndroidSchedulers.mainThread());
        });
    }

    private static Throwable readError(Throwable e) {
        if (e instanceof HttpException) {
            try {
                String body = ((HttpException) e).response().errorBody().string();
                return new Exception(JsonParser.parseString(body).getAsJsonObject().get("msg").getAsString(), e);
            } catch (Exception ignored) {
                return e;
            }
        }
        return e;
    }
}
