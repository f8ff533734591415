/*
 * Checks the maps that the campaign-begin, campaign-complete, show and click request builders
 * return. The action name goes under MRGSRequest.GET, the ids under POST, and SENDING_PARAMS holds
 * the send options, which are empty for a show and SEND_NOW for a click.
 */
package ru.pelraro.mrgservice.gc.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSRequest;

public class GCRequestsTest {

    /**
     * Builds an expected map from alternating keys and values; a repeated key keeps its last
     * value, and an odd count throws on keysAndValues[i + 1].
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void campaignRequestsPutTheActionInGetAndTheIdsInPost() {
        MRGSMap begin = GCCampaignBeginRequest.createRequest("c1");
        MRGSMap complete = GCCampaignCompleteRequest.createRequest("c2");
        MRGSMap show = GCShowRequest.createRequest("gc3");

        // Map equality compares entries rather than classes, so a HashMap matches whatever Map the
        // builder stored.
        assertEquals(map("action", "iuas_begin_campaign"), begin.get(MRGSRequest.GET));
        assertEquals(map("campaign_id", "c1"), begin.get(MRGSRequest.POST));
        assertEquals(map("action", "iuas_show_campaign"), complete.get(MRGSRequest.GET));
        assertEquals(map("campaign_id", "c2"), complete.get(MRGSRequest.POST));
        assertEquals(map("action", "iuas_show_gamecenter"), show.get(MRGSRequest.GET));
        assertEquals(map("gamecenter_id", "gc3"), show.get(MRGSRequest.POST));
        assertTrue(((Map<?, ?>) show.get(MRGSRequest.SENDING_PARAMS)).isEmpty());
    }

    @Test
    public void aClickIsSentNowWithTheOldIds() {
        MRGSMap click = GCClickAction.createRequest("c1", "user-7", "udid-9");

        assertEquals(map("action", "iuas_click_campaign"), click.get(MRGSRequest.GET));
        assertEquals(map("campaign_id", "c1", "oldUserId", "user-7", "oldOpenUdid", "udid-9"), click.get(MRGSRequest.POST));
        // SEND_NOW true is the only sending option a click sets.
        assertEquals(map("SEND_NOW", true), click.get(MRGSRequest.SENDING_PARAMS));
    }
}
