/*
 * Matches only an element named exactly MyCom; loadFromFile skips it whether registered or not.
 */
package com.my.mcsocial;

/**
 * The MyCom network is not in this project; its settings element is passed over.
 */
public class MCSMyCom {
    static class ExternalSDK extends MCSConfig.SkippedSDK {
        ExternalSDK() {
            super("MyCom");
        }
    }
}
