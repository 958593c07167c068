// Stands in for the qsbase framework: one request being built (host, path, params, headers, tag), open to QsHttpCallback.
package com.garletix.qsbase.common.http;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class HttpBuilder {
    private final Object   requestTag;
    private final String   requestType;
    private final String   path;
    private final String[] requestStyle;
    private String                  terminal;
    private HashMap<String, String> urlParameters;
    private HashMap<String, String> formBody;
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    HttpBuilder(Object requestTag, String requestType, String path, String[] requestStyle) {
        this.requestTag = requestTag;
        this.requestType = requestType;
        this.path = path;
        this.requestStyle = requestStyle;
        urlParameters = new HashMap<>();
        if ("POST".equals(requestType)) formBody = new HashMap<>();
    }

    public Object getRequestTag() {
        return requestTag;
    }

    /** "GET" or "POST". */
    public String getRequestType() {
        return requestType;
    }

    public String getPath() {
        return path;
    }

    public String[] getRequestStyle() {
        return requestStyle;
    }

    /** The host the path is appended to. */
    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public HashMap<String, String> getUrlParameters() {
        return urlParameters;
    }

    public void setUrlParameters(HashMap<String, String> urlParameters) {
        this.urlParameters = urlParameters;
    }

    public HashMap<String, String> getFormBody() {
        return formBody;
    }

    public void setFormBody(HashMap<String, String> formBody) {
        this.formBody = formBody;
    }

    public HttpBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }
}
