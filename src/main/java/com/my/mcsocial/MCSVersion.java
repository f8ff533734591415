/*
 * Holds the library version and build strings that MCSocial.init logs.
 */
package com.my.mcsocial;

public class MCSVersion {

    public static final String LIB_VERSION = "2.2.11";

    public static final String LIB_BUILD = "8645";
}
