package com.ralsavia.paperlitcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsavia.paperlitcore.domain.SessionData;
import com.ralsavia.paperlitcore.factory.paging.PagedApiCall;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.JsonModel;
import com.ralsavia.reader.util.net.ConnectionFactory;
import com.ralsavia.stub.StubBackend;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Paging (J3 app list, J36 transactions): the first page's counts schedule the others, by item offset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaginatedApiCallerTest {

    @Test
    public void fetchesEveryPageOfTheStubList() throws Exception {
        final String base = "http://127.0.0.1:" + StubBackend.start(0);
        final String token = ((SessionData) ApiResponse.parse(new SessionData(),
                AppUtils.postJson(base + "/api/session", "NULL", null))).getToken();
        final ConnectionFactory bearer = new ConnectionFactory() {
            @Override
            public HttpURLConnection openConnection(String url) throws IOException {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestProperty("Authorization", "Bearer " + token);
                return conn;
            }
        };
        final Set<Integer> offsets = new TreeSet<>();
        final Set<String> apps = new TreeSet<>();
        final CountDownLatch pages = new CountDownLatch(2);
        new PaginatedApiCaller<JsonModel>(new PagedApiCall<JsonModel>() {
            @Override
            public JsonModel fetchPage(int offset) throws ApiException, IOException {
                String url = base + "/api/apps?itemsPerPage=2&startIndex=" + offset;
                return (JsonModel) new CachedApiCall(new JsonModel(), url, null, false, bearer).execute();
            }

            @Override
            public void onPage(JsonModel data, int offset, int completed, int total) {
                synchronized (offsets) {
                    offsets.add(offset);
                    for (int i = 0; i < data.getJsonArray("items").length(); i++) {
                        apps.add(data.getJsonArray("items").optJSONObject(i).optString("bundleName"));
                    }
                }
                pages.countDown();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        }).start();
        assertTrue(pages.await(10, TimeUnit.SECONDS));
        assertEquals("[0, 2]", offsets.toString());
        assertEquals(3, apps.size());
    }
}
