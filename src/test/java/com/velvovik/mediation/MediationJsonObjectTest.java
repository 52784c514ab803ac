/*
 * Checks the typed getters of MediationJsonObject against one JSON string. getBannerValue,
 * getInterValue and getRewardValue read the key with "banner_", "inter_" or "reward_" put in
 * front. A key that is absent, an empty string, a zero number, or a string read as an int all
 * raise MissingKeyException instead of returning a default.
 */
package com.velvovik.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationJsonObjectTest {

    @Test
    public void prefixedValuesAreReadAndMissingEmptyOrZeroOnesThrow() throws Exception {
        MediationJsonObject json = new MediationJsonObject(
                "{\"banner_id\":\"b-1\",\"inter_id\":\"i-1\",\"reward_id\":\"r-1\",\"empty\":\"\",\"count\":3,\"zero\":0,\"big\":5000000000}");
        assertEquals("b-1", json.getBannerValue("id"));
        assertEquals("i-1", json.getInterValue("id"));
        assertEquals("r-1", json.getRewardValue("id"));
        assertEquals(3, json.getInt("count"));
        // 5000000000 is above Integer.MAX_VALUE (2147483647), so this value can only come back
        // whole through the long getter.
        assertEquals(5000000000L, json.getLong("big"));
        assertNull(json.opt(null));

        // The message names the full prefixed key "banner_unit", not the "unit" the caller passed
        // in.
        MissingKeyException missing = assertThrows(MissingKeyException.class, () -> json.getBannerValue("unit"));
        assertEquals("ID not found with key banner_unit", missing.getMessage());
        assertThrows(MissingKeyException.class, () -> json.getString("empty"));
        assertThrows(MissingKeyException.class, () -> json.getInt("zero"));
        assertThrows(MissingKeyException.class, () -> json.getLong("zero"));
        // A string value asked for as an int counts as missing, not as a separate type error.
        assertThrows(MissingKeyException.class, () -> json.getInt("inter_id"));
    }
}
