/*
 * Plays Unity's side once against a real MainActivity under Robolectric: it writes a short text as
 * the save, lists every name, reads the save back and prints the decoded text. ask sends each
 * request, waits for the callback and prints both sides. Each request answers through a
 * ResponseCallback.
 */
package com.my.evolution;

import global.utility.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

/**
 * The README's start: MainActivity under Robolectric, with this class playing Unity's part. It
 * writes a save, queries, reads the save back and prints each answer. Not one of the tests:
 * mvn test -Dtest=UnityExample runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void playUnity() throws Exception {
        UnityRequestsStub unity = Robolectric.buildActivity(MainActivity.class).setup().get().getRequestsStub();
        // size 17 is the byte length of that text, and the level travels as a string.
        String save = Base64.encode("level 3, 120 gold".getBytes());
        ask(unity, "WriteGoogleDrive", "{\"bytes\":\"" + save + "\",\"size\":17,\"level\":\"3\"}");
        // An empty prefix matches every name.
        ask(unity, "QueryGoogleDrive", "{\"prefix\":\"\"}");
        // Reads by SAVE_FILE_NAME, the name under which the write stored the save.
        String read = ask(unity, "ReadGoogleDrive", "{\"fileName\":\"" + GoogleGameSaver.SAVE_FILE_NAME + "\",\"bufSize\":64}");
        System.out.println("the save read back: " + new String(Base64.decode(new JSONObject(read).getString("buf"))));
    }

    private static String ask(UnityRequestsStub unity, String method, String arguments) {
        // A one-element array lets the anonymous callback store the answer, since a captured local
        // must be effectively final.
        final String[] answer = new String[1];
        unity.invoke(method, arguments, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[0] = result.toString();
            }

            @Override
            public void onError(Exception error) {
                // An error is returned as text, so a caller expecting JSON gets this string
                // instead.
                answer[0] = "error: " + error.getMessage();
            }
        });
        Await.until(() -> answer[0] != null);
        System.out.println(method + " " + arguments + "\n  -> " + answer[0]);
        return answer[0];
    }
}
