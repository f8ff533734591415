package com.my.mcgc;

/**
 * The leaderboard period.
 */
public enum MCGCLeaderboardType {
    /**
     * Use to create leaderboard for all period.
     */
    ALL, 
    /**
     * Use to create leaderboard for daily period.
     */
    DAILY, 
    /**
     * Use to create leaderboard for weekly period.
     */
    WEEKLY, 
    /**
     * Use to create leaderboard for monthly period.
     */
    MONTHLY;
 
    /**
     * Every constant has a case, so the empty initial value is only returned if a constant is
     * added without one.
     */
    String toServerType () {
        String type = "";
        switch (this) {
        case ALL:
            type = "all";
            break;
        case DAILY:
            type = "day";
            break;
        case WEEKLY:
            type = "week";
            break;
        case MONTHLY:
            type = "month";
            break;
        }
        return type;
    }
    
    /**
     * Null, "all" and any unknown string all map to ALL. All four constants therefore round-trip
     * through toServerType.
     */
    static MCGCLeaderboardType fromServerType (String type) {
        if ("day".equals(type)) {
            return DAILY;
        }
        else if ("week".equals(type)) {
            return WEEKLY;
        }
        else if ("month".equals(type)) {
            return MONTHLY;
        }
        else {
            return ALL;
        }
    }
}
