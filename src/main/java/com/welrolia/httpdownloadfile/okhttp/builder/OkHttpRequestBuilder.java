/*
 * Abstract fluent builder for an HTTP request. It holds the url, tag, headers and params that
 * subclasses fill in. Each setter returns the builder so calls can chain, and build() turns the
 * collected values into a RequestCall.
 */
package com.welrolia.httpdownloadfile.okhttp.builder;

import com.welrolia.httpdownloadfile.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract OkHttpRequestBuilder tag(Object tag);

    public abstract OkHttpRequestBuilder headers(Map<String, String> headers);

    public abstract OkHttpRequestBuilder addHeader(String key, String val);

    public abstract RequestCall build();

    public abstract OkHttpRequestBuilder addParams(String key, String val);

    public abstract OkHttpRequestBuilder params(Map<String, String> params);

}
