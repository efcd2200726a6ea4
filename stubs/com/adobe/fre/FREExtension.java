/*
 * Stand-in for the AIR runtime's Java API (FlashRuntimeExtensions), which no registry serves: the
 * AIR host loads an extension through this interface and asks it for a context.
 */
package com.adobe.fre;

public interface FREExtension {

    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
