/*
 * Builds the request map for the action held in ACTION, putting the action in the GET part and the
 * campaign id in the POST part; instances come only from createRequest.
 */
package ru.pelraro.mrgservice.gc.requests;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSRequest;

public class GCCampaignCompleteRequest extends MRGSRequest {
    final public static String ACTION = "iuas_show_campaign";

    private GCCampaignCompleteRequest() {
        super();

        mGet.put("action", ACTION);
    }

    public static MRGSMap createRequest(String campaignId) {
        GCCampaignCompleteRequest request = new GCCampaignCompleteRequest();
        request.mPost.put("campaign_id", campaignId);
        return request.build();
    }


}
