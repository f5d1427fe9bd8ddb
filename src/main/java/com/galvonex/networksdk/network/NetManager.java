/*
 * Process-wide entry point for sending requests. It holds one OkHttpEngine built with a shared
 * OAuth consumer and session holder, so token and session set here affect every later request.
 * Blocking calls run on the caller's thread, executeRx runs them on a 20-thread pool, and enqueue
 * goes through the engine's callbacks and posts parsed results to the main thread. For
 * PureJSONRequest, success and failure can be written to a log channel.
 */
package com.galvonex.networksdk.network;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.common.util.ThreadPoolUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.Request;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public final class NetManager {

    /**
     * The engine keeps this same instance, so setTokenWithSecret changes the signature of requests
     * sent after it.
     */
    private HttpOAuthConsumer consumer = new HttpOAuthConsumer();
    /**
     * Shared with the engine, so setSession takes effect on requests sent after it.
     */
    private SessionHolder sessionStore = new SessionHolder();
    private ResponseDelivery deliverer;

    private HttpEngine engine;
    private static NetManager instance;
    private ExecutorService scheduler;

    /**
     * Lazy singleton; synchronized so two threads cannot both build a NetManager with its own pool
     * and engine.
     */
    public static synchronized NetManager getInstance() {
        if (null == instance) {
            instance = new NetManager();
        }
        return instance;
    }

    private NetManager() {
        // This pool only backs executeRx; enqueue relies on the engine's own threading.
        this.scheduler = ThreadPoolUtils.newFixedThreadPool(20, "NetManager-RxSchedule-pool-%d");
        engine = new OkHttpEngine(consumer, ClientConfigProvider.getUserAgent(), this.sessionStore);
        // Results from enqueue are handed to this deliverer, which runs request callbacks on the
        // main thread.
        this.deliverer = new ResponseDeliverer(new Handler(Looper.getMainLooper()));
    }

    public void setUserAgent(String userAgent) {
        if (engine != null) {
            engine.setUserAgent(userAgent);
        }
    }

    public void setConfig(String userAgent) {
        setUserAgent(userAgent);
    }

    public void setTokenWithSecret(String token, String secret) {
        consumer.setTokenWithSecret(token, secret);
    }

    public void setSession(String session) {
        sessionStore.setSession(session);
    }

    /**
     * Blocks the calling thread. Engine failures become Response.error, and parsing of the raw
     * response is left to the request itself.
     */
    public <T> Response<T> executeSync(Request<T> request) {
        try {
            HttpResponse response = engine.execute(request);
            return request.parseNetworkResponse(response);
        } catch (NetworkException networkException) {
            return Response.error(networkException);
        }
    }

    public <T> Observable<Response<T>> executeRx(final Request<T> request) {
        return Observable.create(
                new ObservableOnSubscribe<Response<T>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Response<T>> e) throws Exception {
                        // A null parse result is skipped, so the stream completes without emitting
                        // anything.
                        Response response = executeSync(request);
                        if (response != null) {
                            e.onNext(response);
                        }
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.from(scheduler));
    }

    public <T> Observable<Response<T>> rxRequest(Request<T> request) {
        return executeRx(request);
    }

    public <T> Observable<Response<T>> toObservable(Request<T> request) {
        return executeRx(request);
    }

    /**
     * Sends without logging; send, sendRequest and executeAsync all lead here.
     */
    public String enqueue(Request request) {
        return enqueueWithLog(false, request);
    }

    public String send(Request request) {
        return enqueue(request);
    }

    public String sendRequest(Request request) {
        return enqueue(request);
    }

    public String executeAsync(Request request) {
        return enqueue(request);
    }

    public String execute(boolean needLog, Request request) {
        return enqueueWithLog(needLog, request);
    }

    /**
     * Returns the engine's tag, which cancel accepts. The listener runs on whatever thread the
     * engine calls back on, so parsing happens there and only the finished Response is posted to
     * the main thread.
     */
    public String enqueueWithLog(final boolean needLog, final Request request) {
        return engine.enqueue(request, new ResponseListener() {
            @Override
            public void onError(NetworkException error) {
                deliverer.postError(request, error);
                // Logging happens only when asked for and only for PureJSONRequest, whose URL and
                // JSON body go into the log line.
                if (needLog && request instanceof PureJSONRequest) {
                    logRequest((PureJSONRequest) request, false, error, false, null);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                Response<?> parsedResp = request.parseNetworkResponse(response);
                deliverer.postResponse(request, parsedResp);
                if (needLog && request instanceof PureJSONRequest) {
                    // The response body is never included from here; only logResponse can ask for
                    // it.
                    logRequest((PureJSONRequest) request, parsedResp.isSuccess(), parsedResp.getError(), false, null);
                }
            }
        });
    }

    public void cancel(String tag) {
        engine.cancel(tag);
    }

    /**
     * For callers that ran the request themselves; a null response logs nothing.
     */
    public static void logResponse(PureJSONRequest pureJSONRequest, Response response, boolean needResponse) {
        if (response == null) {
            return;
        }
        logRequest(pureJSONRequest, response.isSuccess(), response.getError(), needResponse, response);
    }

    public static void logResponse(PureJSONRequest pureJSONRequest, Response response) {
        logResponse(pureJSONRequest, response, false);
    }

    /**
     * Writes one success or failure line to the "yzj-im" channel; any exception while building it,
     * such as from a subclass getter, is printed and not thrown.
     */
    private static void logRequest(PureJSONRequest request, boolean isSuccess, NetworkException error, boolean needResponse, Response response) {
        try {
            String url = request.getUrl();
            String postBodyString = request.getPureJSON();
            String infoToLog = String.format(Locale.US, "request url = %s, request args = %s", url, postBodyString);

            if (isSuccess) {
                String resultToLog = "HttpRequest success, " + infoToLog;
                if (needResponse && response != null) {
                    // A null result is written as the text "null" instead of being left out.
                    String respJson = response.getResult() == null ? "null" : response.getResult().toString();
                    resultToLog += ", response = " + respJson;
                }
                Logger2.writeToChannel("yzj-im", resultToLog);
            } else {
                if (error != null) {
                    String resultToLog = "HttpRequest fail, " + infoToLog + ", errorcode = " + error.getErrorCode() +
                            ", errorMessage = " + error.getErrorMessage() +
                            ", exception string = " + error.toString();
                    Logger2.writeToChannel("yzj-im", resultToLog);
                } else {
                    String resultToLog = "HttpRequest fail, " + infoToLog + ", exception is null";
                    Logger2.writeToChannel("yzj-im", resultToLog);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
