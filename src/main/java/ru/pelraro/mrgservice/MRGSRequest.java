/*
 * Holds three maps that subclasses fill through the protected fields; build wraps them under the
 * keys GET, POST and SENDING_PARAMS.
 */
package ru.pelraro.mrgservice;

/**
 * Base of the MRGS requests: subclasses fill the GET and POST parameters and the sending params,
 * and build() hands all three on as one map.
 */
public class MRGSRequest {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String SENDING_PARAMS = "SENDING_PARAMS";

    protected final MRGSMap mGet = new MRGSMap();
    protected final MRGSMap mPost = new MRGSMap();
    protected final MRGSMap mSendingParams = new MRGSMap();

    protected MRGSRequest() {
    }

    public MRGSMap build() {
        // The three maps go in by reference, not as copies, so changes made after build still show
        // in the returned map.
        MRGSMap request = new MRGSMap();
        request.put(GET, mGet);
        request.put(POST, mPost);
        request.put(SENDING_PARAMS, mSendingParams);
        return request;
    }
}
