/*
 * Exercises the XUtils request wrapper against TestServer: a GET that returns a body, a GET to an
 * unknown path, a file download and an HTTPS image load, plus the empty-URL case for both requests
 * and downloads. Each listener keeps only the final callback, the one with isLoading false, so
 * results gains one entry per finished call in completion order. Tests wait on its size, except
 * after the empty-URL calls, which report before returning.
 */
package com.gallavio.lubunu.util.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.TestServer;
import com.gallavio.lubunu.constants.SystemConfig;
import com.gallavio.lubunu.util.EncryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** XUtils' requests against the replacement server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class XUtilsTest {
    /**
     * Each entry holds isSuccess, then the result or saved path, then the info text; image loads
     * store only isSuccess.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        TestServer.start();
    }

    private XUtils http() {
        XUtils xUtils = new XUtils();
        // Progress callbacks with isLoading true are dropped.
        xUtils.setGetHttpDataListener((isLoading, isSuccess, result, info) -> {
            if (!isLoading) {
                results.add(new Object[]{isSuccess, result, info});
            }
        });
        xUtils.setDownloadListener((isLoading, isSuccess, path, fileName, total, loaded, info) -> {
            if (!isLoading) {
                results.add(new Object[]{isSuccess, path, info});
            }
        });
        return xUtils;
    }

    @Test
    public void getHttpDataReportsReplyFailureAndMissingUrl() throws Exception {
        http().getHttpData(HttpMethod.GET, new RequestParams("http://api.host-two.example/ad/checknew"));
        assertTrue(TestServer.idleUntil(() -> results.size() == 1));
        assertTrue((Boolean) results.get(0)[0]);
        // Success with a body that, once trimmed, begins as a JSON array of objects.
        assertTrue(((String) results.get(0)[1]).trim().startsWith("[{"));

        http().getHttpData(HttpMethod.GET, new RequestParams("http://api.host-two.example/no/such/path"));
        assertTrue(TestServer.idleUntil(() -> results.size() == 2));
        // An unknown path reports failure through the same listener.
        assertFalse((Boolean) results.get(1)[0]);

        // An empty URL fails at once: the entry exists without any wait, and its info is the fixed
        // text asserted below.
        http().getHttpData(HttpMethod.GET, new RequestParams(""));
        assertEquals(3, results.size());
        assertEquals("未设置URL", results.get(2)[2]);
    }

    @Test
    public void downloadFileSavesTheFileOrReportsWhy() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        // Saves to dl/ads.json in the cache folder; the dl folder is not created by the test.
        http().downloadFile(HttpMethod.GET, new RequestParams("http://api.host-two.example/ad/checknew"), dir.getPath() + "/ads.json");
        assertTrue(TestServer.idleUntil(() -> results.size() == 1));
        assertTrue((Boolean) results.get(0)[0]);
        // The reported path must point at a file with content.
        assertTrue(new File((String) results.get(0)[1]).length() > 0);

        // The overload without a save path still reports the same empty-URL info.
        http().downloadFile(HttpMethod.GET, new RequestParams(""));
        assertEquals("未设置URL", results.get(1)[2]);
    }

    @Test
    public void imageLoadedOverHttpsIsKeptInTheCache() throws Exception {
        String url = "https://api.appserver.example/head_u1001.png";
        // The cache file is named by EncryptUtils.md5Encrypt of the url with the tag head
        // appended, inside the photo cache folder; deleting it first means only this load can
        // create it.
        File cached = new File(SystemConfig.PHOTO_CACHE_DIR, EncryptUtils.md5Encrypt(url + "head"));
        cached.delete();
        XUtils xUtils = new XUtils();
        xUtils.setLoadImageListener((isLoading, isSuccess, view, bitmap, total, loaded, info) -> {
            if (!isLoading) {
                results.add(new Object[]{isSuccess});
            }
        });
        // The tag head given here is the one appended for the cache name above.
        xUtils.loadImageByUrl(new LoadImageOptions(url, 0, 0, 40, 40, 0, false, "head", ImageView.ScaleType.CENTER_CROP));
        assertTrue(TestServer.idleUntil(() -> results.size() == 1));
        assertTrue((Boolean) results.get(0)[0]);
        assertTrue(cached.isFile());
    }
}
