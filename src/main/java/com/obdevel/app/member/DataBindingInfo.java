/*
 * Empty public class with only a no-argument constructor and no state.
 */
package com.obdevel.app.member;

public class DataBindingInfo {
    public DataBindingInfo() {
    }
}
