// Stands in for the qsbase framework: a failed request, with its kind and the tag of the request.
package com.garletix.qsbase.common.exception;

public class QsException extends RuntimeException {
    private final QsExceptionType type;
    private final Object          requestTag;

    public QsException(QsExceptionType type, Object requestTag, String message) {
        this(type, requestTag, message, null);
    }

    public QsException(QsExceptionType type, Object requestTag, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
        this.requestTag = requestTag;
    }

    public QsExceptionType getExceptionType() {
        return type;
    }

    public Object getRequestTag() {
        return requestTag;
    }
}
