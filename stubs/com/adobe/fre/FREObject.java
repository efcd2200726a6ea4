/*
 * Stand-in for the AIR runtime's Java API: a value passed between ActionScript and Java. Reading it
 * as another type than it holds throws, as a type mismatch does in the runtime.
 */
package com.adobe.fre;

public class FREObject {

    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public String getAsString() {
        return (String) value;
    }

    public int getAsInt() {
        return (Integer) value;
    }
}
