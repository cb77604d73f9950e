package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NfcWriterActivityTest {

	private BackendServer server;
	private ActivityController<NfcWriterActivity> controller;

	/** A phone with NFC switched on; the screen opened from MainActivity's NFC button. */
	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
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

	/** A writable NDEF tag in range, delivered as the foreground dispatch delivers it; a mock tag never answers. */
	private void tagInRange() {
		Bundle ndef = new Bundle();
		ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
		ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 1024);
		Tag tag = Tag.createMockTag(new byte[] {1}, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 0);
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
		assertEquals(1, ShadowLog.getLogsForTag("writeNdefMessage").size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.resultId).getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void tagBeforeScanAsksForScan() {
		tagInRange();
		assertEquals("Please Scan QRCode before Write to Card", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ShadowLog.getLogsForTag("writeNdefMessage").size());
	}
}
