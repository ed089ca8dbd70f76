/*
 * Builds the request fields from the stored dimension code and the SDK's vendor and type codes,
 * then sends them through NetManager with an OkHttp callback. Each outcome calls the caller's
 * DialCallback exactly once: a network failure or a non-success status gives an empty list, and a
 * success gives whatever parseDials could read from the body. Because parsing skips what it cannot
 * read, the list may hold fewer dials than the server sent.
 */
package com.ixmelia.soft.page.Act.dial;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvalio.smart.Dev;
import com.ixmelia.soft.Applct;
import com.ixmelia.soft.netMoudle.NetManager;
import com.ixmelia.soft.page.Act.dial.bean.DialBean;
import com.ixmelia.soft.utils.SharedPreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import libs.tjd_module_base.log.core.TJDLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Asks the vendor's server (NetManager.requestDial) for the dials that fit the bound watch: its
 * type, vendor and screen dimension code. The answer is a JSON list of dial entries whose keys are
 * DialBean's field names, either as the whole body or as the first list inside a JSON object.
 * The callback gets the list (empty when the request or the answer fails).
 */
public class DialDataHelper {

    public interface DialCallback {
        void onGetDial(List<DialBean> dials);
    }

    private static final DialDataHelper instance = new DialDataHelper();

    private DialDataHelper() {
    }

    public static DialDataHelper getInstance() {
        return instance;
    }

    public void requestDial(final DialCallback callback) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("OpName", "TypeList");
        String watchDimen = new SharedPreferenceUtil(Applct.getInstance()).getPullWatchDimen();
        // With no dimension code stored, a fixed fallback code is sent.
        hashMap.put("devSCode", TextUtils.isEmpty(watchDimen) ? "123456" : watchDimen);
        hashMap.put("Vendor", Dev.get_VendorCode());
        hashMap.put("devType", Dev.get_TypeCode());

        NetManager.getInstance().requestDial(hashMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TJDLog.log("表盘列表请求失败 " + e);
                callback.onGetDial(new ArrayList<>());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string; a missing body
                // becomes "".
                String body = response.body() != null ? response.body().string() : "";
                // A non-success status is not parsed, so an error page never becomes dials.
                List<DialBean> dials = response.isSuccessful() ? parseDials(body) : new ArrayList<>();
                TJDLog.log("表盘列表 " + dials.size());
                callback.onGetDial(dials);
            }
        });
    }

    static List<DialBean> parseDials(String body) {
        List<DialBean> dials = new ArrayList<>();
        JsonArray array = null;
        try {
            JsonElement root = JsonParser.parseString(body);
            if (root.isJsonArray()) {
                array = root.getAsJsonArray();
            } else if (root.isJsonObject()) {
                JsonObject object = root.getAsJsonObject();
                // The first array value in the object's key order is used; in
                // {"code":0,"data":[…]} that is "data". An object with no array value leaves array
                // null.
                for (Entry<String, JsonElement> entry : object.entrySet()) {
                    if (entry.getValue().isJsonArray()) {
                        array = entry.getValue().getAsJsonArray();
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            TJDLog.log("表盘列表解析失败 " + e);
        }
        if (array == null) {
            return dials;
        }
        Gson gson = new Gson();
        for (JsonElement element : array) {
            // Elements that are not objects, and objects Gson cannot map to DialBean, are skipped
            // one by one, so a single bad entry does not drop the rest.
            if (element.isJsonObject()) {
                try {
                    dials.add(gson.fromJson(element, DialBean.class));
                } catch (RuntimeException e) {
                    TJDLog.log("表盘列表解析失败 " + e);
                }
            }
        }
        return dials;
    }
}
