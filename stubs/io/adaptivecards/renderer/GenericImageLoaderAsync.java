/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.renderer;

/** The image load that an online image loader serves. */
public class GenericImageLoaderAsync {

    private final String url;

    public GenericImageLoaderAsync(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
