/*
 * Matches only an element named exactly Odnoklassniki; loadFromFile skips it whether registered or
 * not.
 */
package com.my.mcsocial;

/**
 * The Odnoklassniki network is not in this project; its settings element is passed over.
 */
public class MCSOdnoklassniki {
    static class ExternalSDK extends MCSConfig.SkippedSDK {
        ExternalSDK() {
            super("Odnoklassniki");
        }
    }
}
