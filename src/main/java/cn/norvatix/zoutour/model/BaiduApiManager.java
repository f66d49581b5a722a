/*
 * Wraps a Retrofit 1 client for a translate GET endpoint and exposes it as an RxJava Observable.
 * One shared instance builds the adapter once. translate defers the blocking HTTP call until
 * subscription, emits one response and then completes, so the subscriber's scheduler decides which
 * thread does the network work.
 */
package cn.norvatix.zoutour.model;

import cn.norvatix.zoutour.model.baidu.TranslationResponse;
import cn.norvatix.zoutour.utils.Util;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;
import rx.Subscriber;

public class BaiduApiManager {

    private final String TAG = "BaiduApiManager";

    /**
     * Created by the first getInstance call; the Retrofit adapter is built only then, and later
     * calls reuse it.
     */
    private static BaiduApiManager singleInstance;
    private final String BASE_URL = "http://openapi.baidu.com/public/2.0/bmt";

    private BaiduApiInterface mApiInterface;

    private final String API_KEY = "YOUR_BAIDU_API_KEY";

    private BaiduApiManager() {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(Util.serverUrl(BASE_URL))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        Util.error(TAG, "request interceptor");
                    }
                })
                .build();
        mApiInterface = adapter.create(BaiduApiInterface.class);
    }

    public static BaiduApiManager getInstance() {
        if (singleInstance == null)
            singleInstance = new BaiduApiManager();
        return singleInstance;
    }

    /**
     * The "q" parameter carries the text to translate.
     */
    private interface BaiduApiInterface {
        @GET("/translate")
        public TranslationResponse translate(
                @Query("client_id") String key,
                @Query("q") String text,
                @Query("from") String fromLan,
                @Query("to") String toLan
                               );

    }

    public Observable<TranslationResponse> translate(final String text, final String toLan) {
        return Observable.create(new Observable.OnSubscribe<TranslationResponse>() {
            @Override
            public void call(Subscriber<? super TranslationResponse> subscriber) {
                // A null or blank target such as "  " falls back to "zh"; the source language is
                // always sent as "auto".
                String to = toLan;
                if (to == null || to.trim().length() == 0)
                    to = "zh";

                // Nothing is emitted before the request returns; if the call throws, onNext and
                // onCompleted are both skipped.
                subscriber.onNext(mApiInterface.translate(API_KEY, text, "auto", to));
                subscriber.onCompleted();
            }
        });
    }

}
