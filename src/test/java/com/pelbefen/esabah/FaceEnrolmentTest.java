package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.widget.TextView;

import com.pelbefen.esabah.biometric.FaceRecognition;
import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.handler.DatabaseHandler;
import com.pelbefen.esabah.handler.UserFunctions;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import net.iharder.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FaceEnrolmentTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// a back camera, then the front one
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** FMC0001 found by QR on RecofQrcodeActivity, then Enroll; the camera's surface is up. */
	private static FaceRecognition openCamera() throws Exception {
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser("Officer One", "officer1", "U001", "", "Y", "");
		RecofQrcodeActivity recof = Robolectric.buildActivity(RecofQrcodeActivity.class,
				new Intent().putExtra("username", "officer1")).setup().get();
		recof.scan(null);
		TestSupport.answerScan(recof, "QR-FMC0001-7f3a");
		recof.findViewById(R.id.btnEnroll).performClick();
		FaceRecognition camera = Robolectric.buildActivity(FaceRecognition.class,
				shadowOf(recof).getNextStartedActivity()).setup().get();
		camera.surfaceCreated(null);
		return camera;
	}

	@Test
	public void capturedFrameIsPreviewedAndItsTemplateKeptAtTheServer() throws Exception {
		FaceRecognition camera = openCamera();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// a red 640x480 NV21 frame: Y 82, then V 240 and U 90 for each 2x2 block
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, 0, 640 * 480, (byte) 82);
		for (int i = 640 * 480; i < frame.length; i += 2) {
			frame[i] = (byte) 240;
			frame[i + 1] = (byte) 90;
		}
		camera.onPreviewFrame(frame, null);
		camera.capture(null);
		TestSupport.waitForBackground();

		Intent page = shadowOf(camera).getNextStartedActivity();
		assertEquals(FacePreviewActivity.class.getName(), page.getComponent().getClassName());
		String path = page.getStringExtra("pathFaceCurrent");
		assertTrue(path.endsWith("/FMC0001-current.jpg") && new File(path).isFile());
		int pixel = BitmapFactory.decodeFile(path).getPixel(10, 10);
		assertTrue("red", (pixel >> 16 & 0xff) > 230 && (pixel >> 8 & 0xff) < 25 && (pixel & 0xff) < 25);
		byte[] template = page.getByteArrayExtra("templateCurrent");
		assertEquals(32, template.length);

		// detection held back until the activation text is read
		CountDownLatch gate = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try { gate.await(); } catch (InterruptedException e) { }
		});
		FacePreviewActivity preview = Robolectric.buildActivity(FacePreviewActivity.class, page).setup().get();
		assertEquals("Error activating FaceSDK: -2\n", ((TextView) preview.findViewById(R.id.textView1)).getText().toString());
		gate.countDown();
		TestSupport.waitForBackground();
		// portrait: the picture was turned upright, 480 wide, with the face in its middle
		FaceImageView imageView = (FaceImageView) preview.findViewById(R.id.imageView1);
		assertEquals(480, imageView.faceImageWidthOrig);
		assertEquals(240, imageView.detectedFace.xc);

		preview.findViewById(R.id.btnMatching).performClick();
		TestSupport.waitForBackground();
		assertEquals("Face data saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ParamForm form = new ParamForm();
		form.setNoRecof("FMC0001");
		assertEquals(Base64.encodeBytes(template), new UserFunctions().loadFaceBiometric(form).getString("faceData"));
	}

}
