package android.os;

// Android's own parcelable, declared for the IM service's interfaces that pass one.
parcelable Bundle;
