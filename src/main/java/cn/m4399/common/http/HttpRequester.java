/*
 * Thin wrapper that forwards POST requests with form parameters to one shared AsyncHttpClient.
 */
package cn.m4399.common.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 异步HTTP请求，回调在发起请求的线程的Looper上执行
 */
public class HttpRequester {
    /**
     * Static, so every HttpRequester instance shares one client and its settings, and creating a
     * new requester per call costs nothing.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }
}
