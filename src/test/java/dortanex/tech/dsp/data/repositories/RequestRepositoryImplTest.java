/*
 * Feeds RequestRepositoryImpl.createResponse a hand-built OkHttp 200 response and checks what
 * AdResponse it parses. An err.id of 0 means success and every field is read. A nonzero err keeps
 * its message and ironSourceAppID but stops before the type. A body that is not JSON becomes an
 * error with id 500.
 */
package dortanex.tech.dsp.data.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dortanex.tech.dsp.unfiled.AdResponse;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class RequestRepositoryImplTest {

    /**
     * The status is always 200 and the request is only there to build the response, so only the
     * body drives the result.
     */
    private static AdResponse parse(String body) {
        Response response = new Response.Builder()
                .request(new Request.Builder().url("https://adserver.example/get_ad").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(body, MediaType.get("application/json")))
                .build();
        return new RequestRepositoryImpl().createResponse(response);
    }

    @Test
    public void errIdZeroIsSuccessAnErrorStopsParsingAndBrokenJsonIs500() {
        AdResponse ok = parse("{\"err\":{\"id\":0},\"requestID\":\"r\",\"type\":1,\"adm\":\"<b>ad</b>\",\"adCount\":2,"
                + "\"companion\":{\"adm\":\"card\",\"tracker\":{\"view\":\"v\",\"click\":\"c\"}}}");
        assertNull(ok.getError());
        assertTrue(ok.matchesAdType(1));
        assertEquals(2, ok.getAdCount());
        // The body has no close timeout, so 1000 ms is the default.
        assertEquals(1000L, ok.getCloseTimeout());
        // Companion fields map this way: adm to markup, tracker.view to the impression URL,
        // tracker.click to the click URL.
        assertEquals("card", ok.getCompanion().getMarkup());
        assertEquals("v", ok.getCompanion().getImpressionUrl());
        assertEquals("c", ok.getCompanion().getClickUrl());

        AdResponse error = parse("{\"err\":{\"id\":204,\"err\":\"No content\"},\"requestID\":\"r\",\"ironSourceAppID\":\"is\",\"type\":1}");
        assertEquals("No content", error.getError().getMessage());
        assertEquals("is", error.getIronSourceAppID());
        assertEquals("type is not read after an error", 0, error.getType());

        AdResponse broken = parse("not json");
        // Unparsable JSON is reported as error id 500, not thrown.
        assertEquals(500, broken.getError().getId());
    }
}
