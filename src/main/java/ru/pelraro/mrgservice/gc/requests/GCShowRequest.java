/*
 * Builds the request map for the show-gamecenter action, with the action in the GET part and the
 * given game center id in the POST part.
 */
package ru.pelraro.mrgservice.gc.requests;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSRequest;

public class GCShowRequest extends MRGSRequest {
    final public static String ACTION = "iuas_show_gamecenter";

    private GCShowRequest() {
        super();

        mGet.put("action", ACTION);
    }

    public static MRGSMap createRequest(String gamecenterId) {
        GCShowRequest request = new GCShowRequest();
        request.mPost.put("gamecenter_id", gamecenterId);
        return request.build();
    }
}
