/*
 * Checks under Robolectric that the shared API decodes the photo list of the test server's album,
 * and that a missing album comes back to the caller as an unexpected-status error carrying the
 * server's message.
 */
package com.elvetec.lesenfoires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvetec.lesenfoires.managers.API;
import com.elvetec.ticfoundation.APIError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Test
    public void photosAreDecodedAndServerErrorsReachTheCaller() throws Exception {
        TestServer.get();
        AtomicReference<API.PhotosWrapper> photos = new AtomicReference<>();
        AtomicReference<APIError> error = new AtomicReference<>();
        // The Kotlin callback must return Unit, hence Unit.INSTANCE; only the wrapper is kept
        // here.
        API.Companion.getShared().loadPhotos((header, wrapper, e) -> { photos.set(wrapper); return Unit.INSTANCE; });
        // The request completes asynchronously, so the test waits until the callback has stored a
        // result.
        TestServer.await(() -> photos.get() != null);
        assertEquals(3, photos.get().getPhotos().size());
        API.Photo second = photos.get().getPhotos().get(1);
        assertEquals(2, second.getId());
        assertEquals("2.png", second.getName());
        // The photo URL is the server's HTTP base plus files/, the album and the file name.
        assertEquals(TestServer.get().httpBase() + "files/" + TestServer.ALBUM + "/2.png", second.getUrl());

        Path album = TestServer.albums.resolve(TestServer.ALBUM);
        // Renaming the album folder makes it unknown to the server, which then answers 404 with
        // the message checked below.
        Files.move(album, TestServer.albums.resolve("hidden"));
        API.Companion.getShared().loadPhotos((header, wrapper, e) -> { error.set(e); return Unit.INSTANCE; });
        TestServer.await(() -> error.get() != null);
        assertTrue(error.get() instanceof APIError.UnexpectedStatusCode);
        assertEquals(Integer.valueOf(404), ((APIError.UnexpectedStatusCode) error.get()).getStatusCode());
        assertEquals("Unknown album " + TestServer.ALBUM, error.get().getMessage());
    }
}
