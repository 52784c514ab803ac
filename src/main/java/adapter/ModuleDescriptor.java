/*
 * Declares a module description: its handler array, its class type, and a link to another
 * descriptor, so descriptors can form a chain.
 */
package adapter;

import handlers.Handler;

public interface ModuleDescriptor {
    Handler[] getItems();

    Class<?> getType();

    ModuleDescriptor getNext();
}
