/*
 * Holds one string, readable within the package through getValue.
 */
package com.telnetro.getsoundcloud.injection;

public class ConfigValue {

    String value;

    public ConfigValue(String value) {
        this.value = value;
    }

    String getValue(){
        return value;
    }
}
