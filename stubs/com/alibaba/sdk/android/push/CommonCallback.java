// Stand-in for the Aliyun mobile push SDK (not served): the callback that the app implements.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
