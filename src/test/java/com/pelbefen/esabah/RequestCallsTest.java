/*
 * Calls three UserFunctions requests directly against the back end that TestSupport starts: lookup
 * by NFC code, lookup by PPM code, and photo download. Each request is tried once with a key the
 * back end knows and once with one it does not. The answer is a JSONObject whose VALID field reads
 * as the string "true" or "false".
 */
package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.BitmapFactory;
import android.util.Base64;

import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.handler.UserFunctions;
import com.pelbefen.esabah.service.ConstantsService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The request calls that no screen makes, each against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestCallsTest {

	private BackendServer server;
	/**
	 * JUnit creates a new test instance for each test, so each test gets its own UserFunctions.
	 */
	private final UserFunctions userFunctions = new UserFunctions();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void findByNfcMatchesTheCardCodeOnly() throws Exception {
		ParamForm form = new ParamForm();
		form.setQrCodeValue("NFC-FMC0001-91cd");
		JSONObject json = userFunctions.findByNFC(form);
		assertEquals("true", json.getString(ConstantsService.VALID));
		assertEquals("FMC0001", json.getString(ConstantsService.RECOFNO));

		// the QR card's code is not the NFC card's
		form.setQrCodeValue("QR-FMC0001-7f3a");
		// VALID is read with getString and compared as text, so the expected value is the string
		// "false", not a boolean.
		assertEquals("false", userFunctions.findByNFC(form).getString(ConstantsService.VALID));
	}

	@Test
	public void findByPpmQrCode() throws Exception {
		ParamForm form = new ParamForm();
		form.setPpmKod("PPM0001");
		JSONObject json = userFunctions.findByPpmQrCode(form);
		assertEquals("true", json.getString(ConstantsService.VALID));
		assertEquals("PPM0001", json.getString(ConstantsService.PPM_CODE));

		form.setPpmKod("PPM9999");
		assertEquals("false", userFunctions.findByPpmQrCode(form).getString(ConstantsService.VALID));
	}

	@Test
	public void downloadImageBase64() throws Exception {
		JSONObject json = userFunctions.downloadImageBase64("1001");
		assertEquals("true", json.getString(ConstantsService.VALID));
		// The image string is decoded from Base64, and the resulting bytes must decode to a
		// bitmap.
		byte[] photo = Base64.decode(json.getString(ConstantsService.IMAGE_STRING), Base64.DEFAULT);
		assertNotNull(BitmapFactory.decodeByteArray(photo, 0, photo.length));

		// An unknown id gives VALID "false".
		assertEquals("false", userFunctions.downloadImageBase64("9999").getString(ConstantsService.VALID));
	}

}
