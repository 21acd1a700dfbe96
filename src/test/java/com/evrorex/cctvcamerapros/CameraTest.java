/*
 * Exercises the mediaCapture capability end to end through MainActivity.exec. Each call's answers
 * reach a page object as bridge.onResult scripts, which the tests wait for and compare as text.
 * Camera apps, the photo picker and the custom camera screen are driven through Robolectric's
 * record of started activities, and their results are handed back through onActivityResult. The
 * files those apps would write are created by the test itself. Media metadata and tracks are
 * registered on Robolectric's MediaMetadataRetriever and MediaExtractor shadows, and the album's
 * output stream is registered on the content resolver shadow.
 */
package com.evrorex.cctvcamerapros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import bridge.MessageBus;
import callback.ActivityHost;
import capabilities.mediaCapture.CustomCameraActivity;
import com.evrorex.ApiTestBase;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** mediaCapture: the page's camera calls, with the camera app and the photo picker stood in for by the run. */
public class CameraTest extends ApiTestBase {

    MainActivity activity;
    FileZipServerTest.Page page;

    /**
     * Each test gets a new MainActivity and page. MessageBus.webViewRef points results at the
     * page, whose scripts list holds every script it was sent.
     */
    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = new FileZipServerTest.Page(activity);
        MessageBus.webViewRef = new WeakReference<>(page);
    }

    String call(String action, String id, JSONObject args) throws Exception {
        // args is passed as JSON text, or as null when the action takes none.
        activity.exec("mediaCapture", action, id, args == null ? null : args.toString());
        return answer(id);
    }

    /** The call's last answer that does not keep its callback. */
    String answer(String id) throws Exception {
        // Each answer reads bridge.onResult("id",status,payload,keep). Answers with keep true,
        // such as the status-0 answer sent while a camera app is open, are skipped.
        String prefix = "bridge.onResult(\"" + id + "\",";
        waitFor(() -> page.scripts.stream().anyMatch(s -> s.startsWith(prefix) && s.endsWith(",false)")));
        List<String> mine = new ArrayList<>();
        // The list is filtered over a copy because the app's threads may still be adding scripts
        // while it is read, and the last matching answer is returned.
        for (String s : new ArrayList<>(page.scripts)) if (s.startsWith(prefix) && s.endsWith(",false)")) mine.add(s);
        return mine.get(mine.size() - 1);
    }

    static JSONObject picture(int sourceType, int destinationType, int size) throws Exception {
        // As the tests below use them, sourceType 1 opens the camera and 0 the photo library.
        // destinationType 1 answers with a path and 0 with base64 image data. size sets both
        // target sides, and 0 leaves the image at its own size.
        return new JSONObject().put("sourceType", sourceType).put("destinationType", destinationType).put("quality", 80)
                .put("targetWidth", size).put("targetHeight", size).put("encodingType", 0).put("mediaType", 0)
                .put("allowEdit", false).put("correctOrientation", false).put("saveToPhotoAlbum", false);
    }

    static void writeJpeg(File file, int width, int height) throws Exception {
        // ImageIO does not create folders, so the parent is made first; the image is all black
        // pixels.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** The file behind the capability's FileProvider uri (cache-path "."). */
    File outputOf(Intent intent) {
        // The output uri's path is /cache/ followed by a path relative to the cache directory, so
        // /cache/a.jpg names getCacheDir()/a.jpg.
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return new File(activity.getCacheDir(), output.getPath().substring("/cache/".length()));
    }

    @Test
    public void cameraPermissionIsReportedAndRequested() throws Exception {
        // No permission has been granted yet, so the first check answers false.
        assertEquals("bridge.onResult(\"a1\",1,false,false)", call("isCameraAuthorized", "a1", null));
        activity.exec("mediaCapture", "requestCameraAuthorization", "a2", null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Answering the request by hand grants nothing; the capability reports the denial as
        // DENIED_ALWAYS.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("bridge.onResult(\"a2\",1,\"DENIED_ALWAYS\",false)", answer("a2"));
        activity.exec("mediaCapture", "requestCameraAuthorization", "a3", null);
        asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("bridge.onResult(\"a3\",1,\"GRANTED\",false)", answer("a3"));
        // Only a grant through the shadow changes what isCameraAuthorized sees, as a4 shows.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("bridge.onResult(\"a4\",1,true,false)", call("isCameraAuthorized", "a4", null));
    }

    @Test
    public void pictureFromTheCameraAppAsPathOrBase64OrCancelled() throws Exception {
        // Granted up front, so each call below starts the camera app without first waiting on a
        // permission answer.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        activity.exec("mediaCapture", "capturePicture", "p1", picture(1, 1, 0).toString());
        // This kept status-0 answer shows that the call has reached the camera app, so the started
        // intent can now be read.
        waitFor(() -> page.scripts.contains("bridge.onResult(\"p1\",0,null,true)"));
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = outputOf(camera.intent);
        // The test writes the photo where EXTRA_OUTPUT points and returns no data, so the
        // capability must read its own output file.
        writeJpeg(photo, 64, 48);
        activity.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // A path answer is the file uri of that same file, with every / written as \/ in the
        // answer.
        assertEquals("bridge.onResult(\"p1\",1,\"file:\\/\\/" + photo.getAbsolutePath().replace("/", "\\/") + "\",false)", answer("p1"));
        ShadowContentResolver images = shadowOf(activity.getContentResolver());
        // saveToPhotoAlbum was false, so the resolver saw no insert.
        assertTrue(images.getInsertStatements().isEmpty()); // not asked to save it

        activity.exec("mediaCapture", "capturePicture", "p2", picture(1, 0, 32).put("saveToPhotoAlbum", true).toString());
        camera = shadowOf(activity).getNextStartedActivityForResult();
        photo = outputOf(camera.intent);
        writeJpeg(photo, 64, 48);
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Robolectric's resolver gives the first insert id 1 under the external images uri, so the
        // stream registered for that uri collects what the capability writes to the album.
        images.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
        activity.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // A base64 answer holds only letters, digits, +, = and / escaped with a backslash, so it
        // is not a file uri.
        assertTrue(answer("p2").matches("bridge\\.onResult\\(\"p2\",1,\"[A-Za-z0-9+/=\\\\]+\",false\\)"));
        // There is exactly one final answer, so saving to the album does not answer the call a
        // second time.
        assertEquals(1, page.scripts.stream().filter(s -> s.startsWith("bridge.onResult(\"p2\",") && s.endsWith(",false)")).count());
        assertEquals(1, images.getInsertStatements().size());
        // The album receives exactly the bytes of the file at the camera's output path.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), album.toByteArray());

        activity.exec("mediaCapture", "capturePicture", "p3", picture(1, 1, 0).toString());
        camera = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling answers with status 9 and an object with code 3 and message Canceled., not
        // with a plain string.
        activity.onActivityResult(camera.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("bridge.onResult(\"p3\",9,{\"code\":3,\"message\":\"Canceled.\"},false)", answer("p3"));

        activity.exec("mediaCapture", "capturePicture", "p4", picture(1, 0, 32).toString());
        camera = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(camera.requestCode, Activity.RESULT_OK, null); // the camera app wrote no photo
        // The missing file shows up as the FileNotFoundException's text in the error answer.
        assertTrue(answer("p4").startsWith("bridge.onResult(\"p4\",9,\"java.io.FileNotFoundException"));
    }

    @Test
    public void pictureFromThePhotoLibrary() throws Exception {
        shadowOf(activity).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.exec("mediaCapture", "capturePicture", "l1", picture(0, 1, 0).toString());
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The library is opened with ACTION_PICK_IMAGES, filtered to images.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The test writes the picked file into the cache directory as the picker's result.
        File picked = new File(activity.getCacheDir(), "picked/beach.jpg");
        writeJpeg(picked, 40, 30);
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("bridge.onResult(\"l1\",1,\"" + picked.getAbsolutePath().replace("/", "\\/") + "\",false)", answer("l1"));

        activity.exec("mediaCapture", "capturePicture", "l2", picture(0, 1, 0).toString());
        picker = shadowOf(activity).getNextStartedActivityForResult();
        // An OK result whose intent carries no data uri is answered as an error.
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals("bridge.onResult(\"l2\",9,\"null data from photo library\",false)", answer("l2"));

        // After a camera photo turned by its EXIF, a picked PNG is turned by its own (none) and carries no tags.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        activity.exec("mediaCapture", "capturePicture", "p1", picture(1, 0, 0).put("correctOrientation", true).toString()); // base64: its tags are not written back
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        File photo = outputOf(camera.intent);
        writeJpeg(photo, 64, 48);
        ExifInterface tags = new ExifInterface(photo);
        // The orientation tag should make the 64×48 photo come back with width and height swapped,
        // which the width check below detects. The Make tag shows whether tags leak into the next
        // pick.
        tags.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        tags.setAttribute(ExifInterface.TAG_MAKE, "Lens Co");
        tags.saveAttributes();
        activity.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // Strips the script around the base64 text and undoes the \/ escaping before decoding.
        String encoded = answer("p1").replaceAll("^bridge\\.onResult\\(\"p1\",1,\"|\",false\\)$", "").replace("\\/", "/");
        assertEquals(48, ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(encoded))).getWidth()); // turned upright
        activity.exec("mediaCapture", "capturePicture", "l3", picture(0, 1, 0).put("correctOrientation", true).toString());
        picker = shadowOf(activity).getNextStartedActivityForResult();
        File png = new File(activity.getCacheDir(), "picked/dunes.png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // This answer has ?digits after the path, removed here together with the prefix and the
        // suffix.
        String saved = answer("l3").replaceAll("^bridge\\.onResult\\(\"l3\",1,\"|\\?\\d+\",false\\)$", "").replace("\\/", "/");
        assertTrue(saved, saved.endsWith("/capture/dunes.jpg")); // its own name, with the asked encoding's extension
        BufferedImage image = ImageIO.read(new File(saved));
        // The PNG is still 60 wide: it has no orientation tag, so the earlier photo's turn is not
        // applied to it.
        assertEquals(60, image.getWidth());
        // No Make tag, so none of the earlier photo's EXIF was written into the saved copy.
        assertNull(new ExifInterface(saved).getAttribute(ExifInterface.TAG_MAKE));

        // An answered pick is no longer pending: stopping the custom camera answers the camera's own call.
        activity.exec("mediaCapture", "capturePicture", "c1", picture(1, 1, 0).put("forceCustomCamera", true).toString());
        // The custom camera screen is built from the started intent so that there is a screen for
        // stop to close.
        Robolectric.buildActivity(CustomCameraActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        // call waits for s1's own answer, and only after that is c1's answer read.
        call("stopCustomCamera", "s1", null);
        assertEquals("bridge.onResult(\"c1\",9,\"User cancelled operation\",false)", answer("c1"));
    }

    @Test
    public void customCameraScreenCapturesConfirmsAndIsControlled() throws Exception {
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        activity.exec("mediaCapture", "capturePicture", "c1", picture(1, 1, 0).put("forceCustomCamera", true).toString());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // forceCustomCamera starts the app's own CustomCameraActivity instead of a system camera
        // app.
        assertEquals(CustomCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<CustomCameraActivity> controller = Robolectric.buildActivity(CustomCameraActivity.class, started.intent).setup();
        CustomCameraActivity screen = controller.get();
        TextView message = screen.findViewById(R.id.camera_message);
        waitFor(() -> message.getText().toString().startsWith("Camera unavailable")); // no camera device here

        screen.findViewById(R.id.capture_button).performClick(); // no bound camera: nothing is taken
        screen.findViewById(R.id.confirm_button).performClick();
        assertFalse(screen.isFinishing());
        ImageButton flash = screen.findViewById(R.id.flash_button);
        flash.performClick();
        assertEquals(1, screen.flashMode);
        assertEquals(R.drawable.flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        // Cleared so that the wait below sees the message shown anew after the lens switch, not
        // the old one.
        message.setText("");
        // Switching the lens disables the flash button, sets flashMode to 2 and restarts the
        // camera, which shows the unavailable message again.
        screen.findViewById(R.id.lens_button).performClick();
        assertFalse(flash.isEnabled());
        assertEquals(2, screen.flashMode);
        waitFor(() -> message.getText().toString().startsWith("Camera unavailable")); // restarted, front lens
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (10,10) on the viewfinder is consumed, so the view takes taps even with
        // no camera bound.
        assertTrue(screen.viewFinder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0)));

        // showCustomCameraMessage reaches the open screen through the bridge and also makes the
        // message view visible.
        activity.exec("mediaCapture", "showCustomCameraMessage", "m1", new JSONObject().put("message", "Hold still").toString());
        waitFor(() -> "Hold still".contentEquals(message.getText()));
        assertEquals(View.VISIBLE, message.getVisibility());

        // The screen's output path comes from the intent extra customImageFilePath, and the test
        // writes a photo there.
        File photo = new File(started.intent.getStringExtra("customImageFilePath"));
        writeJpeg(photo, 20, 20);
        // Calling ActivityHost.onImageSaved as a finished capture would brings up the retake
        // button, and after that confirm finishes the screen.
        new ActivityHost(photo, screen).onImageSaved(null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.retake_button).getVisibility());
        screen.findViewById(R.id.confirm_button).performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Uri.fromFile(photo).toString(), result.getStringExtra("imageUri"));
        // The screen's result is handed to MainActivity by hand, because Robolectric does not
        // deliver it.
        activity.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), result);
        assertEquals("bridge.onResult(\"c1\",1,\"file:\\/\\/" + photo.getAbsolutePath().replace("/", "\\/") + "\",false)", answer("c1"));

        activity.exec("mediaCapture", "capturePicture", "c2", picture(1, 1, 0).put("forceCustomCamera", true).toString());
        CustomCameraActivity second = Robolectric.buildActivity(CustomCameraActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // Stopping answers the stop call with stopped, finishes the open screen and answers the
        // pending capture with the cancel error.
        assertEquals("bridge.onResult(\"s1\",1,\"stopped\",false)", call("stopCustomCamera", "s1", null));
        assertTrue(second.isFinishing());
        assertEquals("bridge.onResult(\"c2\",9,\"User cancelled operation\",false)", answer("c2"));

    }

    @Test
    public void videoResultDescribesTheFileAndCapturesAgainUpToTheLimit() throws Exception {
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        // limit 2 asks for two clips, and duration 10 is passed on as the camera app's
        // EXTRA_DURATION_LIMIT, in seconds.
        activity.exec("mediaCapture", "captureVideo", "v1", new JSONObject().put("limit", 2).put("duration", 10).toString());
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
            assertEquals(10, video.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
            File clip = outputOf(video.intent);
            clip.getParentFile().mkdirs();
            // Four bytes are enough, because the duration comes from the metadata registered for
            // this path and not from the file.
            Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getAbsolutePath()),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            activity.onActivityResult(video.requestCode, Activity.RESULT_OK, null);
            // The second camera start comes only after the first result has been handled, so the
            // loop waits for it before reading.
            if (i == 0) waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        }
        String done = answer("v1");
        // The final payload is a JSON array with one object per clip, cut out between the prefix
        // and the ,false) suffix.
        JSONArray files = new JSONArray(done.substring("bridge.onResult(\"v1\",1,".length(), done.length() - ",false)".length()));
        assertEquals(2, files.length());
        assertEquals(5, files.getJSONObject(0).getInt("duration"));
        assertEquals("video/mp4", files.getJSONObject(0).getString("type"));
        // size is the file's 4 bytes, and trimmed is false because 5 s is within the 10 s asked
        // for.
        assertEquals(4, files.getJSONObject(0).getLong("size"));
        assertFalse(files.getJSONObject(0).getBoolean("trimmed"));

        // A 5 s clip against a 2 s duration makes the capability trim it: the result reports 2 s,
        // gets a -trimmed.mp4 name, and the untrimmed file is deleted.
        activity.exec("mediaCapture", "captureVideo", "v2", new JSONObject().put("limit", 1).put("duration", 2).toString());
        ShadowActivity.IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
        File clip = outputOf(video.intent);
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // The extractor gets one AVC track with 512 bytes of sample data, so the trim has
        // something to copy.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48), new byte[512]);
        activity.onActivityResult(video.requestCode, Activity.RESULT_OK, null);
        String trimmed = answer("v2");
        JSONObject file = new JSONArray(trimmed.substring("bridge.onResult(\"v2\",1,".length(), trimmed.length() - ",false)".length()))
                .getJSONObject(0);
        assertTrue(file.toString(), file.getBoolean("trimmed"));
        assertEquals(2, file.getInt("duration"));
        assertTrue(file.getString("name").endsWith("-trimmed.mp4"));
        assertFalse(clip.exists());
    }

    @Test
    public void formatDataAndSaveMedia() throws Exception {
        // The files go into a files folder inside the app's files directory, and saveMedia's uris
        // such as /shot.jpg are read against that folder below.
        File files = new File(activity.getFilesDir(), "files");
        writeJpeg(new File(files, "shot.jpg"), 30, 20);
        String format = call("getFormatData", "f1", new JSONObject()
                .put("filePath", new File(files, "shot.jpg").getAbsolutePath()).put("mimeType", ""));
        // With an empty mimeType, the JPEG's pixel size is reported as width 30 and height 20.
        assertTrue(format, format.contains("\"height\":20") && format.contains("\"width\":30"));
        File note = new File(files, "note.mp3");
        Files.write(note.toPath(), new byte[] {1});
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(note.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The audio duration of 3 comes from the registered 3000 ms.
        String audio = call("getFormatData", "f2", new JSONObject().put("filePath", note.getAbsolutePath()).put("mimeType", "audio/mpeg"));
        assertTrue(audio, audio.contains("\"duration\":3"));

        // The uri /shot.jpg finds the file written above, and fileName becomes the album entry's
        // display name.
        assertEquals("bridge.onResult(\"g1\",1,\"Media was saved successfully\",false)",
                call("saveMedia", "g1", new JSONObject().put("uri", "/shot.jpg").put("fileName", "renamed.jpg")));
        assertEquals("renamed.jpg", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // A uri that climbs out of the folder is answered as a missing file, and the message shows
        // the path with \/ escapes.
        assertEquals("bridge.onResult(\"g2\",9,\"File does not exist at path: \\/..\\/..\\/secret\",false)",
                call("saveMedia", "g2", new JSONObject().put("uri", "/../../secret")));
        // Only the number of answers is checked: an ftp uri gets exactly one, whatever it says.
        call("saveMedia", "g3", new JSONObject().put("uri", "ftp://host/x.jpg"));
        assertEquals(1, page.scripts.stream().filter(s -> s.startsWith("bridge.onResult(\"g3\",")).count());

        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // uri.
        HttpServer remote = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path is answered with shot.jpg's bytes.
        remote.createContext("/", ex -> {
            byte[] body = Files.readAllBytes(new File(files, "shot.jpg").toPath());
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        remote.start();
        try {
            assertEquals("bridge.onResult(\"g4\",1,\"Media was saved successfully\",false)", call("saveMedia", "g4",
                    new JSONObject().put("uri", "http://127.0.0.1:" + remote.getAddress().getPort() + "/cam/front.jpg")));
            // The second insert takes its display name from the url's last segment, front.jpg.
            assertEquals("front.jpg", shadowOf(activity.getContentResolver()).getInsertStatements().get(1)
                    .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        } finally {
            // The server is stopped at once, even when an assertion fails.
            remote.stop(0);
        }
    }
}
