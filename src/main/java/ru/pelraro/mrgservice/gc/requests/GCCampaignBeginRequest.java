/*
 * Builds the request map for the begin-campaign action, with the action in the GET part and the
 * campaign id in the POST part; the private constructor leaves createRequest as the only way in.
 */
package ru.pelraro.mrgservice.gc.requests;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSRequest;

public class GCCampaignBeginRequest extends MRGSRequest {
    final public static String ACTION = "iuas_begin_campaign";

    private GCCampaignBeginRequest() {
        super();

        mGet.put("action", ACTION);
    }

    public static MRGSMap createRequest(String campaignId) {
        GCCampaignBeginRequest request = new GCCampaignBeginRequest();
        request.mPost.put("campaign_id", campaignId);
        return request.build();
    }


}
