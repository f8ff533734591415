/*
 * Reads the settings asset and hands each element under its root to the ExternalSDK registered
 * under that element's name, skipping elements that no SDK claims. The registry lives on the
 * shared instance, so registerExternalSDK has to run before loadFromFile for an SDK to see its
 * element. skipElement serves both the loop and SkippedSDK.
 */
package com.my.mcsocial;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The social layer's settings. assets/mcsocial.xml holds one element per SDK under its root,
 * named after the SDK; each registered SDK reads its own element, and other elements are passed
 * over.
 */
public class MCSConfig {
    private static final String CONFIG_FILE = "mcsocial.xml";
    private static MCSConfig mInstance;

    /**
     * Keyed by getSdkName; a second SDK with the same name replaces the first.
     */
    private final Map<String, ExternalSDK> mSdks = new HashMap<String, ExternalSDK>();

    public interface ExternalSDK {
        /**
         * Starts on the SDK's start tag and leaves the parser on its end tag.
         */
        void readSettings(XmlPullParser xpp) throws XmlPullParserException, IOException;

        String getSdkName();
    }

    public static synchronized MCSConfig instance() {
        if (mInstance == null) {
            mInstance = new MCSConfig();
        }
        return mInstance;
    }

    public void registerExternalSDK(ExternalSDK sdk) {
        mSdks.put(sdk.getSdkName(), sdk);
    }

    public void loadFromFile(Context context) {
        InputStream in;
        try {
            in = context.getAssets().open(CONFIG_FILE);
        } catch (IOException ex) {
            // A missing asset is only logged, and no SDK's readSettings runs.
            MCSLog.w("No " + CONFIG_FILE + " in assets: " + ex.getMessage());
            return;
        }
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(in, null);
            // Moves onto the root's start tag; the root's name is not checked.
            xpp.nextTag();
            // Each turn lands on the next child's start tag, because the previous child was left
            // on its end tag; reaching the root's end tag ends the loop. nextTag throws on
            // non-whitespace text between elements.
            while (xpp.nextTag() == XmlPullParser.START_TAG) {
                ExternalSDK sdk = mSdks.get(xpp.getName());
                if (sdk != null) {
                    sdk.readSettings(xpp);
                } else {
                    skipElement(xpp);
                }
            }
        } catch (Exception ex) {
            // Reading stops here: SDKs whose elements came earlier keep what they read, and later
            // ones are not called.
            MCSLog.error("Fail to read " + CONFIG_FILE + ": " + ex);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // the settings are read already
            }
        }
    }

    /**
     * Passes over the element the parser is on, with its children, and leaves it on its end tag.
     */
    static void skipElement(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Depth starts at 1 for the element already entered. For an element a holding one empty
        // child b: b's start gives depth 2, b's end gives 1 and a's end gives 0, so it stops on
        // a's end tag.
        int depth = 1;
        while (depth > 0) {
            int event = xpp.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    /**
     * The ExternalSDK of a network this project does not hold: its element is passed over.
     */
    static class SkippedSDK implements ExternalSDK {
        private final String mName;

        SkippedSDK(String name) {
            mName = name;
        }

        @Override
        public void readSettings(XmlPullParser xpp) throws XmlPullParserException, IOException {
            skipElement(xpp);
        }

        @Override
        public String getSdkName() {
            return mName;
        }
    }
}
