/*
 * Matches only an element named exactly MailRuOauth; loadFromFile skips it whether registered or
 * not.
 */
package com.my.mcsocial;

/**
 * The MailRuOauth network is not in this project; its settings element is passed over.
 */
public class MCSMailRuOauth {
    static class ExternalSDK extends MCSConfig.SkippedSDK {
        ExternalSDK() {
            super("MailRuOauth");
        }
    }
}
