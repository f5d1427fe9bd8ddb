/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.renderer;

import android.view.View;

import io.adaptivecards.objectmodel.AdaptiveCard;

public class RenderedAdaptiveCard {

    private final View view;
    private final AdaptiveCard card;

    RenderedAdaptiveCard(View view, AdaptiveCard card) {
        this.view = view;
        this.card = card;
    }

    public View getView() {
        return view;
    }

    public AdaptiveCard getAdaptiveCard() {
        return card;
    }
}
