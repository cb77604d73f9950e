/*
 * Tests the screen that writes a scanned code to an NFC tag, with NFC hardware simulated by
 * Robolectric. ShadowNdef replaces Ndef's write, so a message the activity writes is stored in a
 * static field instead of going to a tag. setUp turns NFC on and opens the writer from
 * MainActivity's NFC button. tagInRange hands a tag intent to the running screen through
 * controller.newIntent. Tests check the toasts, the single text record written and the result
 * area, including the cases with no NFC, no scanner app, and a tag before any scan.
 */
package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Registers ShadowNdef for every test in this class, so Ndef instances the activity obtains use
 * its writeNdefMessage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcWriterActivityTest.ShadowNdef.class)
public class NfcWriterActivityTest {

	/** The tag, a device: keeps the message written to it. */
	@Implements(Ndef.class)
	public static class ShadowNdef extends ShadowBasicTagTechnology {
		static NdefMessage written;

		@Implementation
		protected void writeNdefMessage(NdefMessage message) {
			written = message;
		}

		@Resetter
		public static void reset() {
			written = null;
		}
	}

	private BackendServer server;
	private ActivityController<NfcWriterActivity> controller;

	/** A phone with NFC switched on; the screen opened from MainActivity's NFC button. */
	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		// Three steps are needed: hardware present, the NFC feature reported by the package
		// manager, and the default adapter enabled.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		MainActivity main = TestSupport.loggedInMenu("Y");
		main.clickNfc(null);
		controller = Robolectric.buildActivity(NfcWriterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A writable NDEF tag in range, delivered as the foreground dispatch delivers it. */
	private void tagInRange() {
		Bundle ndef = new Bundle();
		ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
		// The card state and maximum length extras are what Ndef needs to build its view of the
		// mock tag; read-write mode lets the write go through.
		ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 1024);
		Tag tag = Tag.createMockTag(new byte[] {1}, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 0);
		// newIntent calls onNewIntent on the resumed activity, the same path the foreground
		// dispatch takes.
		controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
	}

	@Test
	public void scanShowsRecordAndTagGetsScannedCode() throws Exception {
		NfcWriterActivity activity = controller.get();
		assertEquals("NFC is enabled.", ShadowToast.getTextOfLatestToast());
		activity.scan(null);
		TestSupport.answerScan(activity, "QR-FMC0001-7f3a");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.resultId).getVisibility());
		assertEquals("ARIF BIN HASSAN", ((TextView) activity.findViewById(R.id.name)).getText().toString());
		assertEquals("QR-FMC0001-7f3a", ((TextView) activity.findViewById(R.id.txtSecretKey)).getText().toString());

		tagInRange();
		NdefRecord[] records = ShadowNdef.written.getRecords();
		assertEquals(1, records.length);
		// an NFC Forum text record: status byte with the language code's length, the code, the text
		byte[] payload = records[0].getPayload();
		// Skips the status byte and the language code, whose length is the low five bits; a
		// two-byte code gives start = 1 + 2 = 3.
		int start = 1 + (payload[0] & 0x1F);
		assertEquals("QR-FMC0001-7f3a", new String(payload, start, payload.length - start, "UTF-8"));
		assertEquals("Tag writen!", ShadowToast.getTextOfLatestToast());
		// After a successful write the result area is hidden again.
		assertEquals(View.GONE, activity.findViewById(R.id.resultId).getVisibility());
	}

	@Test
	public void phoneWithoutNfcOrScannerAppSaysSoAndStillLooksUp() throws Exception {
		ShadowNfcAdapter.setNfcHardwareExists(false);
		// Built from the first screen's intent after the hardware was switched off, so this second
		// screen's onCreate finds no NFC.
		ActivityController<NfcWriterActivity> noNfc = Robolectric.buildActivity(NfcWriterActivity.class, controller.get().getIntent()).setup();
		assertEquals("NFC is not available.", ShadowToast.getTextOfLatestToast());
		noNfc.get().scan(null);
		TestSupport.answerScan(noNfc.get(), "QR-FMC0001-7f3a");
		assertEquals("ARIF BIN HASSAN", ((TextView) noNfc.get().findViewById(R.id.name)).getText().toString());
		noNfc.pause();

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		noNfc.get().scan(null);
		assertEquals("QR code scanner is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tagBeforeScanAsksForScan() {
		// A tag arriving before any scan only shows the prompt; ShadowNdef.written stays null, so
		// nothing was written.
		tagInRange();
		assertEquals("Please Scan QRCode before Write to Card", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowNdef.written);
	}
}
