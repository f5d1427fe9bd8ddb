/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.objectmodel;

public class ParseResult {

    private final AdaptiveCard card;

    ParseResult(AdaptiveCard card) {
        this.card = card;
    }

    public AdaptiveCard GetAdaptiveCard() {
        return card;
    }
}
