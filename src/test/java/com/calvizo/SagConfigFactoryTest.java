/*
 * Covers the property-backed getters of SagConfigFactory plus a few host-dependent ones: interface
 * IPs, a config file at a fixed path, the log operation labels and the OS name. Property tests
 * call TestProps.use first, which rewrites sag.properties and clears the cached props so the next
 * getter reads the new content.
 */
package com.calvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

public class SagConfigFactoryTest {

	@Test
	public void ethIpIsTheInterfacesIpv4AndEmptyForLoopbackOrUnknown() throws Exception {
		String name = null, ip = null;
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress a : Collections.list(ni.getInetAddresses())) {
				// Keeps only the first non-loopback IPv4 address seen, since name is set only
				// while it is still null.
				if (name == null && a instanceof Inet4Address && !"127.0.0.1".equals(a.getHostAddress())) {
					name = ni.getName();
					ip = a.getHostAddress();
				}
			}
		}
		// Hosts without such an address skip the test instead of failing it.
		assumeTrue("no interface with a non-loopback IPv4", name != null);
		assertEquals(ip, SagConfigFactory.getEthIp(name));
		assertEquals("", SagConfigFactory.getEthIp("lo"));
		assertEquals("", SagConfigFactory.getEthIp("nosuchnic0"));
		// getLocalIp must agree with whatever getEthIp returns for eth0 on this host, including
		// the empty string when eth0 is absent.
		assertEquals(SagConfigFactory.getEthIp("eth0"), SagConfigFactory.getLocalIp());
	}

	@Test
	public void propertiesAreReadFromTheFile() throws Exception {
		// ROOT_PWD carries surrounding spaces and a tab to check trimming; COMPANY_NAME backs both
		// company getters.
		TestProps.use("GATE_IP=10.1.2.3\nDEFAULT_GATE_USERNAME=admin\nDEFAULT_GATE_USERPASSWORD=pw\n"
				+ "SAG_VERSION=SV5\nROOT_PWD=  r00t \t\nDES_KEY=k1\nCOMPANY_NAME=Acme\naccountShowType=2\n");
		assertEquals("10.1.2.3", SagConfigFactory.getIPParameter("GATE_IP"));
		assertEquals("10.1.2.3", SagConfigFactory.getPropertie("GATE_IP"));
		assertEquals("admin", SagConfigFactory.getDefaultGateUser());
		assertEquals("pw", SagConfigFactory.getDefaultGateUserPwd());
		assertEquals("SV5", SagConfigFactory.getSagVersion());
		assertEquals("r00t", SagConfigFactory.getRootPassword());
		assertEquals("k1", SagConfigFactory.getDesKey());
		assertEquals("Acme", SagConfigFactory.getCompanyName());
		assertEquals("Acme", SagConfigFactory.getSagCompany());
		assertEquals("2", SagConfigFactory.getAccountShowType());
	}

	@Test
	public void missingKeysGiveTheDefaults() throws Exception {
		// An empty file means every key is missing.
		TestProps.use("");
		// The raw lookups return null, while the named getters fall back to fixed defaults, with
		// getDesKey falling back to SagConstants.secretKey.
		assertNull(SagConfigFactory.getIPParameter("GATE_IP"));
		assertNull(SagConfigFactory.getPropertie("GATE_IP"));
		assertEquals("sag", SagConfigFactory.getDefaultGateUser());
		assertEquals("<DEFAULT_GATE_PASSWORD>", SagConfigFactory.getDefaultGateUserPwd());
		assertEquals("SV", SagConfigFactory.getSagVersion());
		assertFalse(SagConfigFactory.isHaVerion());
		assertEquals("", SagConfigFactory.getRootPassword());
		assertEquals(SagConstants.secretKey, SagConfigFactory.getDesKey());
		assertEquals("EXAMPLECORP", SagConfigFactory.getCompanyName());
		assertEquals("EXAMPLECORP", SagConfigFactory.getSagCompany());
		assertEquals("1", SagConfigFactory.getAccountShowType());
	}

	@Test
	public void haIsOnOnlyForOne() throws Exception {
		// The value is trimmed before the comparison, so ' 1 ' counts; any other text, even true,
		// leaves HA off.
		TestProps.use("HA= 1 \n");
		assertTrue(SagConfigFactory.isHaVerion());
		TestProps.use("HA=true\n");
		assertFalse(SagConfigFactory.isHaVerion());
	}

	@Test
	public void showManualMenuReadsTheIntegerElseZero() throws Exception {
		// This setting is read from an absolute path rather than sag.properties, so the test
		// creates and removes the file itself.
		File file = new File("/usr/local/sag/conf/sagf.config");
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), "ShowManualMenu=3\n".getBytes("ISO-8859-1"));
			assertEquals(3, SagConfigFactory.getShowManualMenu());
			Files.write(file.toPath(), "ShowManualMenu=yes\n".getBytes("ISO-8859-1"));
			// A non-integer value gives 0 rather than an exception, and so does the missing file
			// once the finally block has deleted it.
			assertEquals(0, SagConfigFactory.getShowManualMenu());
		} finally {
			file.delete();
		}
		assertEquals(0, SagConfigFactory.getShowManualMenu());
	}

	@Test
	public void logOperTypeGivesTheCodesLabelElseTheDefault() {
		// Code 2 maps to its own label, while codes 8, 9 and 12 are expected to share one fallback
		// label.
		assertEquals("\u027e\ufffd\ufffd", SagConfigFactory.getLogOperType(2));
		for (int code : new int[] { 8, 9, 12 }) {
			assertEquals("\ufffd\ufffd\ufffd\ufffd", SagConfigFactory.getLogOperType(code));
		}
	}

	@Test
	public void osNameIsLowerCased() {
		// Compares with the JVM's os.name property in lower case.
		assertEquals(System.getProperty("os.name").toLowerCase(), SagConfigFactory.getOsName());
	}
}
