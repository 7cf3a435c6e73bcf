/*
 * Runs the library's try screen against a stub server through three transfers in turn: the upload
 * it starts on opening, then testDown, then testUpload. After each transfer, completes waits on
 * the latest progress dialog. The test then checks what arrived: the camera photo's bytes on the
 * server, the downloaded PDF byte for byte, and finally the toast.
 */
package com.or.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.ToastText;
import com.torbelor.stubserver.StubServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The library's try screen: its upload on opening, then its download and dialog upload, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AndroidCommondActivityTest {

	@Test
	public void uploadsAndDownloadsShowingProgress() throws Exception {
		StubServer server = StandInServer.startForApp();
		// A fixed seed gives the same 30000 bytes on every run, so a failure repeats the same way.
		byte[] photo = new byte[30000];
		new Random(7).nextBytes(photo);
		File camera = new File(Environment.getExternalStorageDirectory(), "dcim/camera/IMG_20000122_152307.jpg");
		// The photo must exist before the screen starts, since the upload made on opening is
		// checked by this file's name and bytes.
		camera.getParentFile().mkdirs();
		Files.write(camera.toPath(), photo);
		Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), AndroidCommondActivity.class.getName());
		// Fails here if the manifest does not declare the screen, before AppDriver tries to start
		// it.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0));
		AppDriver app = new AppDriver();
		AndroidCommondActivity screen = (AndroidCommondActivity) app.start(open);
		completes(app);
		assertArrayEquals(photo, server.store().upload(camera.getName()));

		screen.testDown();
		completes(app);
		File pdf = new File(Environment.getExternalStorageDirectory(), "or/1284565196.pdf");
		// The expected PDF bytes are read over the network while the test runs rather than stored
		// with the test.
		try (InputStream in = new URL("http://203.0.113.84:8084/Report/Test.pdf").openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(pdf.toPath()));
		}
		assertTrue(app.texts(), app.texts().contains("[" + pdf.getPath() + "]"));

		screen.testUpload();
		completes(app);
		assertEquals("true", ToastText.latest());
	}

	/** Waits for the showing progress dialog to close with its bar full. */
	private static void completes(AppDriver app) {
		// The dialog is taken once, before the loop; with no dialog shown it is null and the loop
		// fails.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// At most 100 rounds of settle(50); each round sleeps in 20 ms steps until its deadline,
		// so the wait is at least five seconds.
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			app.settle(50);
		}
		// A max above 1000 requires the bar to be sized by the transfer (the photo is 30000 bytes)
		// rather than left at the small default. Progress equal to max means the bar reached its
		// end.
		assertTrue(!dialog.isShowing() && dialog.getMax() > 1000);
		assertEquals(dialog.getMax(), dialog.getProgress());
	}
}
