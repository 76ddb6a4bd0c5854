// Stand-in for Douyin's convert SDK (an ad service, not rebuilt): the event reports.
package com.bytedance.ads.convert.event;

import com.bytedance.ads.convert.BDConvert;

import org.json.JSONObject;

/**
 * Events only become log lines through BDConvert.report, while the real SDK sends them to its
 * server.
 */
public class ConvertReportHelper {
    public static void onEventRegister(String type, boolean success) {
        BDConvert.INSTANCE.report("register", "type=" + type + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String payChannel,
                                       String currency, boolean success, int price, String orderId) {
        BDConvert.INSTANCE.report("purchase", "type=" + type + " name=" + name + " id=" + id
                + " num=" + num + " payChannel=" + payChannel + " currency=" + currency
                + " success=" + success + " price=" + price + " orderId=" + orderId);
    }

    public static void onEventV3(String event, JSONObject params) {
        BDConvert.INSTANCE.report(event, String.valueOf(params));
    }
}
