/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.renderer.registration;

import io.adaptivecards.objectmodel.FeatureRegistration;
import io.adaptivecards.renderer.IOnlineImageLoader;

public class CardRendererRegistration {

    private static final CardRendererRegistration INSTANCE = new CardRendererRegistration();
    private IOnlineImageLoader onlineImageLoader;
    private FeatureRegistration featureRegistration;

    public static CardRendererRegistration getInstance() {
        return INSTANCE;
    }

    public void registerOnlineImageLoader(IOnlineImageLoader loader) {
        this.onlineImageLoader = loader;
    }

    public IOnlineImageLoader getOnlineImageLoader() {
        return onlineImageLoader;
    }

    public void registerFeatureRegistration(FeatureRegistration featureRegistration) {
        this.featureRegistration = featureRegistration;
    }

    public FeatureRegistration getFeatureRegistration() {
        return featureRegistration;
    }
}
