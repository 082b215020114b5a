/*
 * Runs each local store through add and query calls and checks what comes back, often reading
 * through the other set of stores. There are two sets: the bll classes, built on the Application,
 * and the classes in this package, built with no arguments. Every test starts from
 * TestApp.fresh(). Rows come from JSON that Gson parses into bean or entity lists, as server data
 * would. The rows that come back are then checked for their counts, keys and child images or
 * videos.
 */
package com.gallavio.lubunu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.bean.Advertisement;
import com.gallavio.lubunu.bean.MyRelease;
import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.bean.ThreeCount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local stores of both versions, over the one database file they share. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    /**
     * Two posts: c1 has two images and no video, c2 has no image and one video whose VideoUrl is
     * v.mp4. The tests store it twice to check that a repeated add keeps one row per post.
     */
    private static final String POSTS = "[{\"Id\":\"1\",\"Code\":\"c1\",\"Img\":[{\"Url\":\"a.jpg\"},{\"Url\":\"b.jpg\"}],\"Video\":[]},"
            + "{\"Id\":\"2\",\"Code\":\"c2\",\"Img\":[],\"Video\":[{\"Url\":\"v.jpg\",\"VideoUrl\":\"v.mp4\"}]}]";
    /**
     * Set in setUp; only the bll stores take it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so no test sees rows a previous test stored.
        app = TestApp.fresh();
    }

    /**
     * The TypeToken has to be an anonymous subclass so that Gson sees the element type of the
     * list. Without it the elements would come back as generic maps, not beans.
     */
    private static <T> List<T> parse(String json, TypeToken<List<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    @Test
    public void communityPostsGetTheirImagesAndVideosBackByCode() {
        com.gallavio.lubunu.bll.CommunityBLL a = new com.gallavio.lubunu.bll.CommunityBLL(app);
        // Both calls add the same two posts, so reading two rows back shows that the second add
        // replaced them rather than duplicated them.
        a.addCommunityData(parse(POSTS, new TypeToken<List<com.gallavio.lubunu.entity.Community>>() { }));
        a.addCommunityData(parse(POSTS, new TypeToken<List<com.gallavio.lubunu.entity.Community>>() { }));
        List<com.gallavio.lubunu.entity.Community> aRows = a.queryCommunityData();
        assertEquals(2, aRows.size());
        for (com.gallavio.lubunu.entity.Community c : aRows) {
            // Counts are checked per code: c1 has two images and no video, c2 has no image and one
            // video.
            assertEquals(c.getCode().equals("c1") ? 2 : 0, c.getImg().size());
            assertEquals(c.getCode().equals("c2") ? 1 : 0, c.getVideo().size());
        }

        // The store of this package, with no Application; it gets the same two adds.
        CommunityBLL b = new CommunityBLL();
        b.addCommunityData(parse(POSTS, new TypeToken<List<com.gallavio.lubunu.bean.Community>>() { }));
        b.addCommunityData(parse(POSTS, new TypeToken<List<com.gallavio.lubunu.bean.Community>>() { }));
        List<com.gallavio.lubunu.bean.Community> bRows = b.queryCommunityData();
        assertEquals(2, bRows.size());
        for (com.gallavio.lubunu.bean.Community c : bRows) {
            assertEquals(c.getCode().equals("c1") ? 2 : 0, c.getImg().size());
            // Goes beyond the count: the video of c2 must come back with its VideoUrl v.mp4, and
            // c1 with no video.
            assertEquals(c.getCode().equals("c2") ? "v.mp4" : null,
                    c.getVideo().isEmpty() ? null : c.getVideo().get(0).getVideoUrl());
        }
    }

    @Test
    public void releasesGetTheirChildrenBackByReleaseIdAndLoginClearsThem() {
        com.gallavio.lubunu.bll.ReleaseBLL a = new com.gallavio.lubunu.bll.ReleaseBLL(app);
        a.addReleaseData(parse("[{\"Id\":7,\"Title\":\"t7\",\"Img\":[{\"Url\":\"x.jpg\"}],\"Video\":[]},"
                + "{\"Id\":8,\"Title\":\"t8\",\"Img\":[],\"Video\":[{\"Url\":\"y.mp4\",\"FirstPic\":\"y.jpg\"}]}]",
                new TypeToken<List<MyRelease>>() { }));
        // Rows written only through the bll store are read through both stores. Each read must
        // give the same two releases, because both work over the one database file.
        for (List<MyRelease> rows : Arrays.asList(a.queryReleaseData(), new ReleaseBLL().queryReleaseData())) {
            assertEquals(2, rows.size());
            for (MyRelease r : rows) {
                assertEquals(r.getId() == 7 ? 1 : 0, r.getImg().size());
                assertEquals(r.getId() == 8 ? "y.jpg" : null, r.getVideo().isEmpty() ? null : r.getVideo().get(0).getFirstPic());
            }
        }
        // Clearing through this package's store must empty what the bll store reads.
        new ReleaseBLL().ClearAllData();
        assertEquals(0, a.queryReleaseData().size());
    }

    @Test
    public void picturesAndVideosAreFoundByTheirKeys() {
        Picture picture = new Picture();
        picture.setFilename("20260101.jpg");
        picture.setPath("/sdcard/lubunu/picture/20260101.jpg");
        picture.setTaketime("2026-01-01 10:00:00");
        new com.gallavio.lubunu.bll.PictureBLL(app).addPictureData(picture);
        // The bll store finds the picture by its file name.
        assertEquals("2026-01-01 10:00:00", new com.gallavio.lubunu.bll.PictureBLL(app).queryPicture("20260101.jpg").getTaketime());
        // This package's store finds the same picture by its full path.
        assertEquals("2026-01-01 10:00:00", new PictureBLL().queryPicture("/sdcard/lubunu/picture/20260101.jpg").getTaketime());
        // Given only the file name, this package's store returns null.
        assertNull(new PictureBLL().queryPicture("20260101.jpg"));

        com.gallavio.lubunu.entity.Video aVideo = new com.gallavio.lubunu.entity.Video();
        aVideo.setFilename("a.mp4");
        aVideo.setPath("/sdcard/lubunu/video/a.mp4");
        new com.gallavio.lubunu.bll.VideoBLL(app).addVideoData(aVideo);
        assertEquals("/sdcard/lubunu/video/a.mp4", new com.gallavio.lubunu.bll.VideoBLL(app).queryVideo("a.mp4").getPath());
        com.gallavio.lubunu.bean.Video bVideo = new com.gallavio.lubunu.bean.Video();
        bVideo.setFilename("b.mp4");
        // The take time is a string of epoch milliseconds and is compared as text.
        bVideo.setTaketime("1767261600000");
        new VideoBLL().addVideoData(bVideo);
        assertEquals("1767261600000", new VideoBLL().queryVideo("b.mp4").getTaketime());
        // a.mp4 was stored through the bll store, yet a file-name lookup here finds nothing, while
        // b.mp4, stored here, is found.
        assertNull(new VideoBLL().queryVideo("a.mp4"));
    }

    @Test
    public void advertsAreReplacedAndLikesKeptPerUserAndPost() {
        com.gallavio.lubunu.bll.AdvertisementBLL ads = new com.gallavio.lubunu.bll.AdvertisementBLL(app);
        ads.addData(parse("[{\"Id\":\"1\",\"ImgUrl\":\"http://img/1.png\"},{\"Id\":\"2\",\"ImgUrl\":\"http://img/2.png\"}]",
                new TypeToken<List<Advertisement>>() { }));
        // A second list replaces the whole advert table: after adding two and then one, only
        // advert 3 is left.
        ads.addData(parse("[{\"Id\":\"3\",\"ImgUrl\":\"http://img/3.png\"}]", new TypeToken<List<Advertisement>>() { }));
        List<Advertisement> stored = ads.queryData();
        assertEquals(1, stored.size());
        // This package's store reads the same single row.
        assertEquals("http://img/3.png", new AdvertisementBLL().queryData().get(0).getImgUrl());

        ThreeCountBLL likes = new ThreeCountBLL();
        // a fresh install has no like table yet: nothing is liked
        assertNull(likes.queryThreeCountData("post-1", "u-1"));
        ThreeCount like = new ThreeCount();
        like.setWriteId("post-1");
        like.setUserCode("u-1");
        like.setGoodCount(5);
        likes.addThreeCountData(like);
        assertEquals(5, likes.queryThreeCountData("post-1", "u-1").getGoodCount());
        // A like is keyed on the post and the user together: the same post with another user, or
        // the same user with another post, gives null.
        assertNull(likes.queryThreeCountData("post-1", "u-2"));
        assertNull(likes.queryThreeCountData("post-2", "u-1"));
        // Removal takes the row that the query returned.
        likes.removeThreeCountData(likes.queryThreeCountData("post-1", "u-1"));
        assertNull(likes.queryThreeCountData("post-1", "u-1"));
    }

    @Test
    public void bReleasesKeepTheirImagesAndVideos() {
        // Only this package's store writes here. The check is that the image URL of release 7 and
        // the video first picture of release 8 survive a round trip.
        new ReleaseBLL().addReleaseData(parse("[{\"Id\":7,\"Title\":\"t7\",\"Img\":[{\"Url\":\"x.jpg\"}],\"Video\":[]},"
                + "{\"Id\":8,\"Title\":\"t8\",\"Img\":[],\"Video\":[{\"Url\":\"y.mp4\",\"FirstPic\":\"y.jpg\"}]}]",
                new TypeToken<List<MyRelease>>() { }));
        List<MyRelease> rows = new ReleaseBLL().queryReleaseData();
        assertEquals(2, rows.size());
        for (MyRelease r : rows) {
            assertEquals(r.getId() == 7 ? "x.jpg" : null, r.getImg().isEmpty() ? null : r.getImg().get(0).getUrl());
            assertEquals(r.getId() == 8 ? "y.jpg" : null, r.getVideo().isEmpty() ? null : r.getVideo().get(0).getFirstPic());
        }
    }
}
