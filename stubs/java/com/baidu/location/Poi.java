// Plain stand-in for the Baidu location SDK's Poi (not the real SDK): a named place near a fix.
package com.baidu.location;

public class Poi {
    private final String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
