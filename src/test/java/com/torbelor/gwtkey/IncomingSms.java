package com.torbelor.gwtkey;

import android.content.Intent;

import java.io.ByteArrayOutputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone's side of an SMS: hands the app the text message the stand-in server last sent to a
 * phone number (the code its log prints), as the radio does, with an SMS_RECEIVED broadcast that
 * carries a GSM SMS-DELIVER PDU.
 */
public final class IncomingSms {

	private IncomingSms() {
	}

	/** Delivers "Your verification code is &lt;code&gt;" with the server's last code for phone. */
	public static String deliverLastCode(AppDriver app, String phone) throws Exception {
		String code = StandInServer.startForApp().store().lastSmsCode(phone);
		if (code == null) {
			throw new IllegalStateException("the server sent no SMS to " + phone);
		}
		deliver(app, "10690000", "Your verification code is " + code);
		return code;
	}

	/** Delivers a text message from the sender (digits only) and lets the app handle it. */
	public static void deliver(AppDriver app, String from, String text) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu(from, text) });
		intent.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// the app's receiver reads the message on a thread of its own
		app.settle(200);
	}

	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0); // no service centre address
		out.write(0x04); // SMS-DELIVER, no more messages
		out.write(from.length());
		out.write(0x81); // unknown type of number, ISDN plan
		writeSemiOctets(out, from);
		out.write(0); // protocol id
		out.write(0); // GSM 7-bit alphabet
		writeSemiOctets(out, "26121512000000"); // time stamp
		out.write(text.length());
		byte[] packed = new byte[(text.length() * 7 + 7) / 8];
		int bit = 0;
		for (char c : text.toCharArray()) {
			for (int b = 0; b < 7; b++, bit++) {
				if ((c >> b & 1) != 0) {
					packed[bit / 8] |= 1 << (bit % 8);
				}
			}
		}
		out.write(packed, 0, packed.length);
		return out.toByteArray();
	}

	/** Digits two to an octet, low nibble first, an odd count padded with F. */
	private static void writeSemiOctets(ByteArrayOutputStream out, String digits) {
		for (int i = 0; i < digits.length(); i += 2) {
			int lo = digits.charAt(i) - '0';
			int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			out.write(hi << 4 | lo);
		}
	}
}
