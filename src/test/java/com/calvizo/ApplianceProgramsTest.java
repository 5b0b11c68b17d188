/*
 * Checks two SagConfigFactory helpers against the host. The name-to-MAC map from getAllMac4Linux
 * is compared with the JDK's own view of each interface. checkIsDualMachine is driven by a shell
 * script written at a fixed absolute path, and the @After hook deletes that script so each test
 * starts without it.
 */
package com.calvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ApplianceProgramsTest {
	static final File CHECK_HA = new File("/usr/local/sag/webapp/script/sh/CheckHa.sh");

	@After
	public void removeScript() {
		CHECK_HA.delete();
	}

	@Test
	public void macsComeFromIfconfigHwaddr() throws Exception {
		Map<String, String> macs = SagConfigFactory.getAllMac4Linux();
		int seen = 0;
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] hw = ni.getHardwareAddress();
			// Interfaces with no hardware address, or an all-zero one, are skipped; new
			// byte[hw.length] is an all-zero array of the same length to compare against.
			if (hw == null || Arrays.equals(hw, new byte[hw.length])) {
				continue;
			}
			StringBuilder mac = new StringBuilder();
			for (byte b : hw) {
				// Builds lower-case two-digit hex joined by colons, e.g. bytes 0x00, 0x1A, 0xFF
				// give 00:1a:ff.
				mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
			}
			assertEquals(mac.toString(), macs.get(ni.getName()));
			seen++;
		}
		// Marks the test skipped rather than passed when no interface was compared.
		assumeTrue("no interface with a hardware address", seen > 0);
		assertFalse(macs.containsKey("lo"));
	}

	@Test
	public void dualMachineOnlyWhenALineOfTheScriptIsZero() throws Exception {
		// The script prints HA, ' 0 ' and done, and this must count as dual: one line that reads 0
		// after trimming is enough.
		writeScript("echo HA\necho ' 0 '\necho done\n");
		assertTrue(SagConfigFactory.checkIsDualMachine());
		writeScript("echo 1\n");
		assertFalse(SagConfigFactory.checkIsDualMachine());
		// With no script at all the expected answer is false, not an exception.
		CHECK_HA.delete();
		assertFalse(SagConfigFactory.checkIsDualMachine());
	}

	private static void writeScript(String body) throws Exception {
		CHECK_HA.getParentFile().mkdirs();
		Files.write(CHECK_HA.toPath(), ("#!/bin/sh\n" + body).getBytes("ISO-8859-1"));
		CHECK_HA.setExecutable(true);
	}
}
