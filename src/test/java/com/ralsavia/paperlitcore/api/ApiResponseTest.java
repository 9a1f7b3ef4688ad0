package com.ralsavia.paperlitcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.SessionData;
import com.ralsavia.stub.StubBackend;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The API envelope (J43): data or result, the error flag and its codes, from text, a file and the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiResponseTest {

    @Test
    public void dataComesBeforeResult() throws Exception {
        Publication p = (Publication) ApiResponse.parse(new Publication(),
                "{\"error\":false,\"data\":{\"id\":\"a\"},\"result\":{\"id\":\"b\"}}");
        assertEquals("a", p.getString("id"));
        p = (Publication) ApiResponse.parse(new Publication(), "{\"error\":false,\"result\":{\"id\":\"b\"}}");
        assertEquals("b", p.getString("id"));

        File file = File.createTempFile("envelope", ".json");
        try (FileWriter out = new FileWriter(file)) {
            out.write("{\"error\":false,\"data\":{\"id\":\"c\"}}");
        }
        assertEquals("c", ((Publication) ApiResponse.parseFile(new Publication(), file)).getString("id"));
    }

    @Test
    public void errorFlagThrowsWithTheServerCode() {
        try {
            ApiResponse.parse(new Publication(), "{\"error\":true,\"errorMessage\":\"Bad\",\"errorCode\":\"error.notFound\"}");
            fail();
        } catch (ApiException e) {
            assertEquals("error.notFound", e.getErrorCode());
            assertTrue(e.getMessage().endsWith("Bad"));
        }
    }

    @Test
    public void stubBackendRefusesWithoutTokenAndOpensASession() throws Exception {
        String base = "http://127.0.0.1:" + StubBackend.start(0);
        try {
            new CachedApiCall(new Publication(), base + "/api/projects/luganohockey/publication", null, false, null).execute();
            fail();
        } catch (ApiException e) {
            assertEquals(ApiResponse.ERROR_UNAUTHORIZED, e.getErrorCode());
        }

        JsonPostRequest login = new JsonPostRequest(base + "/api/session", null);
        login.put("email", "editor@example.com").put("password", "wrong");
        try {
            login.execute();
            fail();
        } catch (ApiException e) {
            assertEquals(ApiResponse.ERROR_LOGIN_CREDENTIALS, e.getErrorCode());
        }

        SessionData session = (SessionData) ApiResponse.parse(new SessionData(),
                com.ralsavia.reader.util.AppUtils.postJson(base + "/api/session", "NULL", null));
        assertFalse(session.getToken().isEmpty());
        assertTrue(session.getExpiry() > System.currentTimeMillis());
    }
}
