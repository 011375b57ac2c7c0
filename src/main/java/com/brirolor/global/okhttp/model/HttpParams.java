/*
 * Collects request parameters in insertion order: plain string values in one map and lists of
 * files in another, keyed by name. Null keys, null values and null files are skipped. Merging
 * another instance copies its string values, replacing equal keys, while its files are appended to
 * any list already held under the same name, so one name can carry several files.
 */
package com.brirolor.global.okhttp.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：普通参数和文件参数（值为 null 的参数不加入）
 */
public class HttpParams {

    /**
     * 普通参数
     */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    /**
     * 文件参数（同名可有多个文件）
     */
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
            for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
                putFileParams(entry.getKey(), entry.getValue());
            }
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void putFileParams(String key, List<File> files) {
        if (key != null && files != null) {
            // The existing list for the key is reused, so repeated calls add up. An empty files
            // list still creates an empty entry for the key.
            List<File> list = fileParamsMap.get(key);
            if (list == null) {
                list = new ArrayList<>();
                fileParamsMap.put(key, list);
            }
            for (File file : files) {
                if (file != null) {
                    list.add(file);
                }
            }
        }
    }
}
