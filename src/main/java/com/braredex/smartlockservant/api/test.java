package com.braredex.smartlockservant.api;

public class test {
    /**
     * Package-private, so only classes in this package can read it.
     */
    int value;  //同int value = 0;
}
