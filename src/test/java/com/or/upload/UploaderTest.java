/*
 * Uploads a 10000-byte file to a stub server under the name Penguins.jpg. It checks that the
 * server stored the same bytes, and that the listener's calls, recorded as status, progress and
 * total triples, follow the sending.
 */
package com.or.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.StandInServer;
import com.torbelor.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/** The library's upload call: the file reaches the server whole, the listener follows it. */
public class UploaderTest {

	@Test
	public void uploadsAFileTheServerKeepsWhole() throws Exception {
		StubServer server = StandInServer.startForApp();
		byte[] data = new byte[10000];
		new Random(3).nextBytes(data);
		File file = File.createTempFile("scan", ".jpg");
		Files.write(file.toPath(), data);
		final List<int[]> seen = new ArrayList<>();
		Uploader up = new Uploader();
		up.setListener((status, progress, total) -> seen.add(new int[] { status, progress, total }));
		assertTrue(up.uploadFile("http://203.0.113.10/FlowMoveOn/MoveOnFlowImageNode.aspx", file.getPath(), "Penguins.jpg"));
		assertArrayEquals(data, server.store().upload("Penguins.jpg"));
		// INIT, one UPLOADING per 4 KiB sent, COMPLETED
		assertEquals(5, seen.size());
		// 10000 bytes in 4096-byte steps end at 4096, 8192 and 10000, giving three UPLOADING
		// calls. With INIT first and COMPLETED last that makes five, and the second step sits at
		// index 2.
		assertArrayEquals(new int[] { Uploader.UPLOADING, 8192, 10000 }, seen.get(2));
		// COMPLETED reports the full size as both progress and total.
		assertArrayEquals(new int[] { Uploader.COMPLETED, 10000, 10000 }, seen.get(4));
	}
}
