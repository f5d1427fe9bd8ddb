/*
 * Picks a builder by mode: 0 gives the merged builder, 1 the composite builder, and any other
 * value the fallback builder.
 */
package com.galvonex.checkin.homepage.strategy;

public class SignBuilderFactory {

    public static SignBuilder create(int type) {
        if (type == 0) {
            return new MergedSignBuilder();
        } else if (type == 1) {
            return new CompositeSignBuilder();
        } else {
            return new FallbackSignBuilder();
        }
    }
}
