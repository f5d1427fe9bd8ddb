/*
 * Translates a low-level exception from an HTTP call into the SDK's NetworkException family. The
 * checks run in order and the first match wins: unknown host or refused connection, then socket
 * timeout, then certificate failure, then reset streams or messages that mention cancellation or a
 * closed socket. Anything else becomes a plain NetworkException wrapping the cause.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.ConnectionException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.TimeoutException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;

import okhttp3.internal.http2.StreamResetException;

class ExceptionMapper {
    private Exception exception;

    public ExceptionMapper(Exception exception) {
        this.exception = exception;
    }

    /**
     * Because the branches are ordered, a ConnectException whose message contains "Canceled" still
     * maps to ConnectionException and never reaches the cancel branch.
     */
    public NetworkException toNetworkException() {
        if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            return new ConnectionException(exception);
        } else if (exception instanceof SocketTimeoutException) {
            return new TimeoutException(exception);
        } else if (exception instanceof CertificateException) {
            com.galvonex.networksdk.exception.CertificateException e = new com.galvonex.networksdk.exception.CertificateException(exception);
            // The subclass test splits certificate failures: expired certificates get code 1011,
            // and every other certificate failure gets 1010.
            if (exception instanceof CertificateExpiredException) {
                e.setErrorCode(1011);
            } else {
                e.setErrorCode(1010);
            }
            return e;
        } else if (exception instanceof StreamResetException || (exception.getMessage()!=null&&exception.getMessage().contains("Canceled"))||(exception.getMessage()!=null&&exception.getMessage().contains("Socket closed"))){
            return new CanceledException(exception);
        }
        return new NetworkException(exception);
    }
}
