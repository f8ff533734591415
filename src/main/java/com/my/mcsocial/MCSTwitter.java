/*
 * Matches only an element named exactly Twitter; loadFromFile skips it whether registered or not.
 */
package com.my.mcsocial;

/**
 * The Twitter network is not in this project; its settings element is passed over.
 */
public class MCSTwitter {
    static class ExternalSDK extends MCSConfig.SkippedSDK {
        ExternalSDK() {
            super("Twitter");
        }
    }
}
