/*
 * Matches only an element named exactly VKontakte; loadFromFile skips it whether registered or
 * not.
 */
package com.my.mcsocial;

/**
 * The VKontakte network is not in this project; its settings element is passed over.
 */
public class MCSVKontakte {
    static class ExternalSDK extends MCSConfig.SkippedSDK {
        ExternalSDK() {
            super("VKontakte");
        }
    }
}
