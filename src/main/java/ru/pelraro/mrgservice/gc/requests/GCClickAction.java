/*
 * Builds the request map for the click-campaign action: the GET part names the action, the POST
 * part carries the campaign id plus the old user and device ids under the keys in the constants,
 * and SEND_NOW is set to true in the sending parameters.
 */
package ru.pelraro.mrgservice.gc.requests;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSRequest;

public class GCClickAction extends MRGSRequest {
    final public static String ACTION = "iuas_click_campaign";
    final public static String CAMPAIGN_ID = "campaign_id";
    final public static String DEVICE_ID = "oldOpenUdid";
    final public static String USER_ID = "oldUserId";

    private GCClickAction() {
        super();

        mGet.put("action", ACTION);
    }

    public static MRGSMap createRequest(String campaignId, String oldUserId, String oldDeviceId) {
        GCClickAction request = new GCClickAction();
        request.mPost.put(CAMPAIGN_ID, campaignId);
        request.mPost.put(USER_ID, oldUserId);
        request.mPost.put(DEVICE_ID, oldDeviceId);

        request.mSendingParams.put("SEND_NOW", true);

        return request.build();
    }


}
