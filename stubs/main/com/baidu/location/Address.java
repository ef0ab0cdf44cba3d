// Stand-in for the Baidu Location SDK class com.baidu.location.Address (only the field the app reads).
package com.baidu.location;

public class Address {
    public final String street;

    Address(String street) {
        this.street = street;
    }
}
