/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.objectmodel;

public enum ActionType {
    Submit, OpenUrl, ShowCard, Unsupported
}
