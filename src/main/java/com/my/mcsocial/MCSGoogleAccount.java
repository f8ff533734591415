/*
 * Lists the names of the device's accounts of type "com.google" through AccountManager, using the
 * application context held by MCSocial, and returns null when there is no context or manager, or
 * when the lookup throws.
 */
package com.my.mcsocial;

import android.accounts.Account;
import android.accounts.AccountManager;

public class MCSGoogleAccount {
    public static String[] getAvailableAccounts() {
        String[] googleAccounts = null;
        if (MCSocial.getAppContext() != null) {
            AccountManager manager = AccountManager.get(MCSocial.getAppContext());
            if (manager != null) {
                try {
                    Account[] list = manager.getAccountsByType("com.google");
                    googleAccounts = new String[list.length];
                    for (int i = 0; i < googleAccounts.length; i++) {
                        googleAccounts[i] = list[i].name;
                    }
                } catch (Throwable ignored) {
                    // Any throwable gives null rather than a partly filled array, so callers must
                    // tell null apart from an empty array, which means no such accounts.
                    googleAccounts = null;
                }
            }
        }
        return googleAccounts;
    }
}
