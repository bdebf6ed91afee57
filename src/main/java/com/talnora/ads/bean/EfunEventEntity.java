/*
 * Serializable record of one event log line: user id, login sign, event name and role level.
 */
package com.talnora.ads.bean;

import java.io.Serializable;

/**
 * 一条事件日志，缓存文件用对象流写入，上报时由 Gson 转成 JSON
 */
public class EfunEventEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Gson uses these field names as JSON keys; the tests read userId, sign and event.
     */
    private final String userId;
    private final String sign;
    private final String event;
    private final String roleLevel;

    public EfunEventEntity(String userId, String sign, String event, String roleLevel) {
        this.userId = userId;
        this.sign = sign;
        this.event = event;
        this.roleLevel = roleLevel;
    }
}
