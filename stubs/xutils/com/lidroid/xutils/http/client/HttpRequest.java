/* A stand-in for xUtils 2's HttpRequest, which no registry here serves: its method names. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only POST exists here, while xUtils 2's HttpMethod also has GET, PUT, DELETE and others.
     */
    public enum HttpMethod { POST }
}
