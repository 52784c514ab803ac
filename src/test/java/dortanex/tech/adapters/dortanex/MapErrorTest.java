/*
 * Maps server error messages to AdException codes through DortanexAdapter.mapError. "No content"
 * gives 4; a unit set up for another ad type or an invalid application id gives 6; a message with
 * both "Error receiving a response" and "The request timed out." gives 3; anything else gives 1
 * and keeps its message. A null message becomes "Not error description". With a RequestInfo, its
 * IDs go into externalInfo, which toJSONString writes out together with code and caused.
 */
package dortanex.tech.adapters.dortanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.unfiled.AdException;

@RunWith(RobolectricTestRunner.class)
public class MapErrorTest {

    @Test
    public void serverAnswersBecomeAdExceptionCodesWithTheResponseIds() throws Exception {
        assertEquals(4, DortanexAdapter.mapError(new Exception("No content"), null).getCode());
        assertEquals(6, DortanexAdapter.mapError(new Exception("Incorrect unitID! UnitID is setup for different ad type."), null).getCode());
        assertEquals(6, DortanexAdapter.mapError(new Exception("Invalid application id"), null).getCode());
        assertEquals(3, DortanexAdapter.mapError(new Exception("Error receiving a response. The request timed out."), null).getCode());
        // The time-out phrase alone falls through to the generic code 1.
        assertEquals("a time-out needs both phrases", 1,
                DortanexAdapter.mapError(new Exception("The request timed out."), null).getCode());
        AdException other = DortanexAdapter.mapError(new Exception("Unknown unit x"), null);
        assertEquals(1, other.getCode());
        assertEquals("Unknown unit x", other.getMessage());
        assertEquals("Not error description", DortanexAdapter.mapError(new Exception(), null).getMessage());

        RequestInfo info = new RequestInfo();
        info.setRequestID("req-9");
        info.setIronSourceAppID("is-app");
        AdException noFill = DortanexAdapter.mapError(new Exception("No content"), info);
        assertEquals("req-9", noFill.getExternalInfo().get("requestID"));
        assertEquals("is-app", noFill.getExternalInfo().get("ironSourceAppID"));
        // The key is present even though no value for it was ever set.
        assertTrue(noFill.getExternalInfo().containsKey("mintegralAppID"));

        // The caused name set here is carried through into the JSON below.
        noFill.setCaused("InterstitialWaterfall");
        JSONObject json = new JSONObject(noFill.toJSONString());
        assertEquals(4, json.getInt("code"));
        assertEquals("InterstitialWaterfall", json.getString("caused"));
        assertEquals("req-9", json.getJSONObject("externalInfo").getString("requestID"));
    }
}
