/*
 * Posts dial-list requests as form-encoded bodies through one shared instance, handing the
 * caller's OkHttp callback straight to OkHttpCore.postRequest.
 */
package com.ixmelia.soft.netMoudle;

import com.selvalio.smart.Constants;
import com.ixmelia.soft.netMoudle.core.OkHttpCore;

import java.util.Map;

import libs.tjd_module_base.log.core.TJDLog;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;

public class NetManager {
    private static NetManager netManager = new NetManager();

    private NetManager() {
    }

    public static NetManager getInstance() {
        return netManager;
    }

    //请求表盘信息
    public void requestDial(Map<String, String> dialParaMap, Callback callback) {
        String url = Constants.EXTRANET + "/api/dialpush/0.1/brlt/dat/list/json/ssl";
        TJDLog.log("请求URL = " + url);
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field in iteration order; an empty map still sends a
        // request with an empty form body.
        for (Map.Entry<String, String> entry : dialParaMap.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        RequestBody formBody = builder.build();
        OkHttpCore.postRequest(url, callback, formBody);
    }

}
