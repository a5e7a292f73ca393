package com.c.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Tells Apache HttpClient whether to retry a failed request. A retry blocks the calling thread for
 * the configured interval before it returns.
 */
class HttpRetryHandler implements HttpRequestRetryHandler {

    /**
     * Exceptions that are not retried, unless they also match one of the
     * retriable exception types.
     */
    private static final HashSet<Class<?>> nonRetriableExceptions;

    /**
     * Up to {@link #maxRetries} retry attempts will be made for these Exceptions.
     */
    private static final HashSet<Class<?>> retriableExceptions;

    /**
     * Max times to retry a given HTTP request when the Connection drops
     */
    private final int maxRetries;

    /**
     * Interval in milliseconds between each retry
     */
    private final int retryIntervalMillis;

    static {
        /*
         * By default:
		 * 1. retry if connection drops
		 * 2. We have failed DNS lookup, could be a temporary glitch
		 * 3. General connect exception without saying details
		 */
        retriableExceptions = new HashSet<Class<?>>();
        // Both sets are static and shared by every handler instance. Membership is tested with
        // isInstance, so subclasses match too.
        retriableExceptions.add(NoHttpResponseException.class);
        retriableExceptions.add(UnknownHostException.class);
        retriableExceptions.add(SocketException.class);

        /*
         * By default, don't retry if:
		 * 1. interrupted IO 2. SSL problem
		 */
        nonRetriableExceptions = new HashSet<Class<?>>();
        nonRetriableExceptions.add(InterruptedIOException.class);
        nonRetriableExceptions.add(SSLException.class);
    }

    /**
     * @param maxRetries    The max amount of times to retry a given single request in
     *                      the event of consecutive failures
     * @param retryInterval How much time (in milliseconds) to sleep between
     *                      each consecutive retry attempt.
     */
    public HttpRetryHandler(int maxRetries, int retryInterval) {
        this.maxRetries = maxRetries;
        this.retryIntervalMillis = retryInterval;
    }

    /**
     * Add a Class to the list of Exception types that should be retried
     *
     * @param cls The Class to add
     */
    static void addRetriableException(Class<?> cls) {
        // This changes the shared static set, so every handler instance sees the new type. HashSet
        // is not synchronized.
        retriableExceptions.add(cls);
    }

    /**
     * Checks if a set contains a given throwable (super or exact). It is not
     * enough to use {@link java.util.Set#contains(Object)} since subclasses
     * may not be implementing {@link Object#equals(Object)} hence we have to
     * go with {@link Class#isInstance(Object)}.
     *
     * @param set       containing {@link Class}s to be used with
     *                  {@link Class#isInstance(Object)}.
     * @param throwable instance to be searched in the given set.
     * @return true if the throwable is found, false otherwise.
     */
    protected boolean matchesAny(HashSet<Class<?>> set, Throwable throwable) {
        // Iteration order does not matter. A subclass such as ConnectException matches its
        // SocketException entry.
        for (Class<?> classType : set) {
            if (classType.isInstance(throwable)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount,
                                HttpContext context) {
        Boolean b = (Boolean) context
                .getAttribute(ExecutionContext.HTTP_REQ_SENT);
        // A missing HTTP_REQ_SENT attribute is read as false.
        boolean sent = (b != null && b.booleanValue());

        boolean retry = true;
        // With maxRetries 3, failures at counts 1 to 3 retry and the one at count 4 stops, so at
        // most 4 executions run. The retriable set wins over the non-retriable one, and an
        // exception in neither set is retried.
        if (executionCount > maxRetries
                || (!matchesAny(retriableExceptions, exception) && matchesAny(
                nonRetriableExceptions, exception))) {
            retry = false;
        } else {

            HttpUriRequest request = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            if (request == null) {
                // Without the request in the context, give up at once, with no sleep and no stack
                // trace.
                return false;
            }
        }

        // 重试
        if (retry) {
            // Runs on the caller's thread, so each retry starts retryIntervalMillis later.
            SystemClock.sleep(retryIntervalMillis);
        } else {
            exception.printStackTrace();
        }

        return retry;
    }

}
