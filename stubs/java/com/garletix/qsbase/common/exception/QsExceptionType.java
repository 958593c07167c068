// Stands in for the qsbase framework: the kinds of request failure carried by QsException.
package com.garletix.qsbase.common.exception;

public enum QsExceptionType {
    HTTP_ERROR, NETWORK_ERROR, CANCEL, UNEXPECTED
}
