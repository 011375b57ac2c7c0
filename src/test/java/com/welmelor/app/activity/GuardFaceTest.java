/*
 * A guard logs in and opens the face screen for a community. The test grants the camera, picks the
 * camera entry in the popup, and routes the camera intent's output Uri to a file in the app's
 * cache. It drives the camera screen by firing surfaceCreated and tapping the shutter, then
 * returns the result. It then waits for the upload to change the button's label, opens the picture
 * viewer on the uploaded path, saves, and checks the guard's seeded record before clearing its
 * face path.
 */
package com.welmelor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.ui.PicShowActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** The guard's face collection: the camera screen, the upload, the picture viewer and saving the path. */
public class GuardFaceTest extends AppTestBase {

    @org.junit.Before
    public void fileRootsOfThisTest() throws Exception {
        MineTest.freshFileRoots();
    }

    @Test
    public void aGuardTakesUploadsViewsAndSavesAFacePhoto() throws Exception {
        logIn(loginScreen(R.id.ll_policyLogin2), "15000000001", "123456");
        nextStarted(10000);
        final SecurityFaceInfoActivity face = open(new Intent(RuntimeEnvironment.getApplication(),
                SecurityFaceInfoActivity.class).putExtra("currentCommunity", "阳光花园"));
        final Button button = face.findViewById(R.id.btn_face_add);
        // The label before any photo; after the upload the same button shows the label awaited
        // below and saves.
        assertEquals("采集", button.getText().toString());
        assertTrue(texts(face).contains("赵保安"));

        // Granted before the tap, so the screen finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        button.performClick();
        // The button opens a choice popup; its camera entry starts the camera screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_camera).performClick();
        Intent shoot = nextStarted(3000);

        // the storage behind the FileProvider Uri: the file that the guard screen reads
        android.net.Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes to the intent's output Uri go to faceimage.jpg in the app's cache path, the file
        // the face screen reads.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(output,
                new java.io.FileOutputStream(new java.io.File(com.brirolor.global.util.FileUtil.getCachePath(face),
                        "faceimage.jpg")));
        final FaceCameraActivity camera = open(shoot);
        // Robolectric gives the surface view a fake holder whose callbacks never fire on their
        // own.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.face_sfv))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);   // the system shows the preview surface
        }
        camera.findViewById(R.id.iv_takePic).performClick();
        // The camera screen finishes with RESULT_OK once the shot is taken.
        await("the photo", 5000, camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        // The result carries no data: the photo is taken from the file set up above.
        shadowOf(face).receiveResult(shoot, Activity.RESULT_OK, null);
        await("the upload", 10000, () -> "保存".contentEquals(button.getText()));
        face.findViewById(R.id.iv_face_info).performClick();
        Intent viewer = nextStarted(3000);
        // The uploaded picture's path starts with the face folder and the guard's id prefix.
        assertTrue(viewer.getStringExtra(PicShowActivity.IMGPATH).startsWith("face/g3001_"));
        open(viewer);

        button.performClick();
        await("the saved face", 10000, face::isFinishing);
        JsonObject guard = backend.data("seed-account.json").getAsJsonArray("guards").get(0).getAsJsonObject();
        // Saving stores exactly the path the viewer was given in the guard's seeded record.
        assertEquals(viewer.getStringExtra(PicShowActivity.IMGPATH), guard.get("faceImg").getAsString());
        // Clears the saved path, so the seed data is left without a face picture.
        guard.addProperty("faceImg", "");
    }
}
