/*
 * Mutable holder for one custom HTTP request: address, body map, token, method, auth and signing
 * flags, and a timeout. Only the url can be read back through a getter.
 */
package com.galdarix.uhome.account.api;

import java.util.Map;

/**
 * 自定义HTTP请求的参数
 */
public class RequestInfo {

    private String url;
    private Map<String, Object> body;
    private String token;
    private HttpMethod method;
    /**
     * needAuth and needSign both default to false until set.
     */
    private boolean needAuth;
    private boolean needSign;
    /**
     * Zero until setTimeout is called. The unit is seconds.
     */
    private long timeout;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBody(Map<String, Object> body) {
        this.body = body;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

    /**
     * @param timeout 超时，单位秒
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
