/*
 * Resolves the string a sharding decision is keyed on, picking the source by scope: a request
 * parameter, a property of the current thread's user, the servlet path, or a fixed value. getValue
 * is the only entry point; it computes the scope value and then, when a callback is set, passes it
 * through the callback. The scope must be set before getValue runs, because the no-arg constructor
 * leaves every field null.
 */
package com.evvivex.repository.sharding.pojo;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.sharding.ShardCodeCallback;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.StrUtils;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;

public final class ShardCode {

    public enum Scope{Request, UserProperty, Url, Value, None};

    /* 标识编号 */
    private String codeKey;

    /* 范围 */
    private Scope codeScope;

    /* 值 */
    private String value;

    /* 回调接口 */
    private ShardCodeCallback callback;

    public ShardCode() {
        super();
    }

    public ShardCode(Scope codeScope) {
        this(null, codeScope, null, null);
    }

    public ShardCode(String codeKey, Scope codeScope) {
        this(codeKey, codeScope, null, null);
    }

    public ShardCode(String codeKey, Scope codeScope, String value) {
        this(codeKey, codeScope, value, null);
    }

    public ShardCode(String codeKey, Scope codeScope, ShardCodeCallback callback) {
        this(codeKey, codeScope, null, callback);
    }

    public ShardCode(String codeKey, Scope codeScope, String value, ShardCodeCallback callback) {
        super();
        this.codeKey = codeKey;
        this.codeScope = codeScope;
        this.value = value;
        this.callback = callback;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public Scope getCodeScope() {
        return codeScope;
    }

    public void setCodeScope(Scope codeScope) {
        this.codeScope = codeScope;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The callback sees the scope result as well, so an empty string from an unmatched scope still
     * reaches it.
     */
    public String getValue(ServletRequest request) {
        String value = getCodeScopeValue(request);
        if (callback != null)
            value = callback.callback(value);

        return value;
    }
    
    private String getCodeScopeValue(ServletRequest request) {
        // Request and Url read from the request, so a null request fails fast here rather than
        // failing inside the switch.
        boolean needRequest = (Scope.Request.equals(this.getCodeScope()) || Scope.Url.equals(this.getCodeScope()));
        if (needRequest && request == null)
            throw new RuntimeException("入参不能为空");

        // A null scope fails here with a NullPointerException, since switching on a null enum
        // throws.
        switch (this.getCodeScope()) {
            case Request:
                return StrUtils.trimStr(request.getParameter(this.getCodeKey()));
            case UserProperty:
                if (ThreadLocalContext.get() != null && ThreadLocalContext.get().getUser() != null) {
                    return StrUtils.trimStr(ClassUtils.getProperty(ThreadLocalContext.get().getUser(), this.getCodeKey()));
                }

                // Without a thread context or a logged-in user the result is an empty string, not
                // an error.
                return "";
            case Url:
                return StrUtils.trimStr(getServletPath(request));
            case Value:
                return value;
            default:
                return "";
        }
    }

    /**
     * The cast fails for a non-HTTP request; a path such as "/order/list" becomes "order/list".
     */
    private String getServletPath(ServletRequest request) {
        String url = StrUtils.trimStr(((HttpServletRequest) request).getServletPath());
        if (url.startsWith("/"))
            url = url.substring(1, url.length());

        return url;
    }
}
