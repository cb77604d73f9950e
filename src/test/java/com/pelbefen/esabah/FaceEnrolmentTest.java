/*
 * Walks face enrolment from the logged-in menu: a QR lookup, the Enroll button, a FaceRecognition
 * capture and FacePreviewActivity. Under test, FaceSDK activation fails, so no face is detected
 * and the server still holds no face data for FMC0001. ScanFaceServer is then run directly, and
 * the server is checked to keep the template it sends.
 */
package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.pelbefen.esabah.biometric.FaceRecognition;
import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.handler.UserFunctions;
import com.pelbefen.esabah.service.ConstantsService;
import com.pelbefen.esabah.task.ScanFaceServer;

import net.iharder.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
			// Facing 0 and 1 are the platform's back and front values, so camera 1 is the front
			// one FaceRecognition should choose.
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void captureStopsAtTheLicenceAndScanFaceServerKeepsATemplate() throws Exception {
		// FMC0001 found by QR on RecofQrcodeActivity, opened from the menu, then Enroll
		MainActivity main = TestSupport.loggedInMenu("Y");
		main.clickQrcode(null);
		RecofQrcodeActivity recof = Robolectric.buildActivity(RecofQrcodeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		recof.scan(null);
		TestSupport.answerScan(recof, "QR-FMC0001-7f3a");
		recof.findViewById(R.id.btnEnroll).performClick();
		FaceRecognition camera = Robolectric.buildActivity(FaceRecognition.class,
				shadowOf(recof).getNextStartedActivity()).setup().get();
		// Called by hand because no real surface exists; it opens the chosen camera and reads the
		// preview size.
		camera.surfaceCreated(null);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// Sized for a 640x480 NV21 frame: 307200 luma bytes plus 153600 chroma bytes.
		camera.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
		camera.capture(null);
		TestSupport.waitForBackground();

		Intent page = shadowOf(camera).getNextStartedActivity();
		assertEquals(FacePreviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("FMC0001", page.getStringExtra("fmcNo"));
		FacePreviewActivity preview = Robolectric.buildActivity(FacePreviewActivity.class, page).setup().get();
		TestSupport.waitForBackground();
		// Activation fails with -2, so detectedFace stays null and FaceImageView draws only the
		// picture.
		assertEquals("Error activating FaceSDK: -2\n", ((TextView) preview.findViewById(R.id.textView1)).getText().toString());
		assertNull(((FaceImageView) preview.findViewById(R.id.imageView1)).detectedFace);
		ParamForm form = new ParamForm();
		form.setNoRecof("FMC0001");
		UserFunctions userFunctions = new UserFunctions();
		// The capture path saved nothing, so the server still answers valid as "false".
		assertEquals("false", userFunctions.loadFaceBiometric(form).getString(ConstantsService.VALID));

		// behind the licence: ScanFaceServer set up as the Matching button does
		ScanFaceServer scanFace = new ScanFaceServer();
		// Reuses the preview's paramForm, which carries FMC0001 from the intent, as the Matching
		// button would.
		scanFace.paramForm = preview.paramForm;
		scanFace.mContext = preview;
		// The template is Base64 text of a short byte string; the last assertion checks the server
		// returns it unchanged in faceData.
		scanFace.templateString = Base64.encodeBytes("template".getBytes("UTF-8"));
		scanFace.execute();
		TestSupport.waitForBackground();
		assertEquals("Face data saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JSONObject json = userFunctions.loadFaceBiometric(form);
		assertEquals("true", json.getString(ConstantsService.VALID));
		assertEquals(scanFace.templateString, json.getString("faceData"));
	}

}
