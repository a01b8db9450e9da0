/*
 * Assembles a request URL from a base, an optional path, an endpoint and a query string, then
 * passes the result through FileKeyGenerator.format. The setters and addParam return the builder
 * so calls can be chained.
 */
package com.iflytek.framework.http;

import com.iflytek.common.util.FileKeyGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络地址构造器
 */
public class UrlBuilder {

    public String baseUrl;
    public String path;
    public String endpoint;
    public Map<String, String> params;

    public UrlBuilder addParam(String keyName, String value) {
        if (params == null) params = new HashMap<>();
        params.put(keyName, value);
        return this;
    }

    public String build() {
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        if (path != null) urlBuilder.append(path);
        urlBuilder.append(endpoint);

        if (params != null) {
            urlBuilder.append('?');
            boolean first = true;
            for (String key : params.keySet()) {
                if (first)
                    first = false;
                else
                    urlBuilder.append('&');

                urlBuilder.append(key).append('=').append(params.get(key));
            }
        }
        return FileKeyGenerator.format(urlBuilder.toString());
    }

    /**
     * Adds a trailing slash when it is missing so the next part joins cleanly, as setPath does; a
     * null argument throws.
     */
    public UrlBuilder setBaseUrl(String baseUri) {
        if (baseUri.endsWith("/"))
            this.baseUrl = baseUri;
        else
            this.baseUrl = baseUri + "/";

        return this;
    }

    public UrlBuilder setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return  this;
    }

    public UrlBuilder setPath(String path) {
        if (path.endsWith("/"))
            this.path = path;
        else
            this.path = path + "/";

        return this;
    }
}
