/*
 * Matches only an element named exactly MailRu; loadFromFile skips it whether registered or not.
 */
package com.my.mcsocial;

/**
 * The MailRu network is not in this project; its settings element is passed over.
 */
public class MCSMailRu {
    static class ExternalSDK extends MCSConfig.SkippedSDK {
        ExternalSDK() {
            super("MailRu");
        }
    }
}
