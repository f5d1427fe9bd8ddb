/*
 * Stand-in for the MultiType library (yzj.multitype): no provider is registered for an item class.
 */
package yzj.multitype;

public class ProviderNotFoundException extends RuntimeException {

    public ProviderNotFoundException(Class<?> clazz) {
        super("Have you registered a provider for " + clazz.getName() + " in the adapter?");
    }
}
