// Stand-in for the Alibaba Baichuan trade SDK (not served): the result handed to a trade callback. The
// app never reads it, so it carries nothing.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
