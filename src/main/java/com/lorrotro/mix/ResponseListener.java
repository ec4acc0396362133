/*
 * The callback used by HttpPoster for one request, called on the main thread.
 */
package com.lorrotro.mix;

/**
 * 收到服务器应答（onResponse，应答正文）或请求失败（onFailure，原因）时在主线程回调。
 */
public interface ResponseListener {
    void onResponse(String result);

    void onFailure(String message);
}
