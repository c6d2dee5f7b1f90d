// Stand-in for the Alibaba Baichuan trade SDK (not served): the init callback that the app implements.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
