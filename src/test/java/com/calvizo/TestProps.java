package com.calvizo;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Writes the tests' sag.properties in their working directory and makes the class load it anew. */
final class TestProps {
	static void use(String content) throws Exception {
		Files.write(Paths.get("sag.properties"), content.getBytes("ISO-8859-1"));
		Field props = SagConfigFactory.class.getDeclaredField("props");
		props.setAccessible(true);
		// Clearing the static cache forces the next read to load the file just written, not an
		// earlier test's properties.
		props.set(null, null);
	}
}
