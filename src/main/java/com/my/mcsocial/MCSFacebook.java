/*
 * Matches only an element named exactly Facebook; loadFromFile skips it whether or not this is
 * registered.
 */
package com.my.mcsocial;

/**
 * The Facebook network is not in this project; its settings element is passed over.
 */
public class MCSFacebook {
    static class ExternalSDK extends MCSConfig.SkippedSDK {
        ExternalSDK() {
            super("Facebook");
        }
    }
}
