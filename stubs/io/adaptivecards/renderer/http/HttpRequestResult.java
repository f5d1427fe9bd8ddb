/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.renderer.http;

public class HttpRequestResult<T> {

    private final T result;

    public HttpRequestResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
