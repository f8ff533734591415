/*
 * Immutable id and name; nothing here checks either for null or empty.
 */
package com.my.mcsocial;

public class MCSUser {
    private final String mId;
    private final String mName;

    public MCSUser(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
