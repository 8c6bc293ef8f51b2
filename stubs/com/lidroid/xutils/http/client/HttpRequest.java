// Stand-in for xUtils 2's HttpRequest, written for this app: only the HttpMethod enum its callers name.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
