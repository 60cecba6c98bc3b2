/*
 * Saves what a URL returns to savePath, creating missing parent folders and replacing an existing
 * file; the connection is disconnected even when the copy fails.
 */
package com.landanex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class httpUtils {
	public static void getData(String url, String savePath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds at most between reads.
		conn.setReadTimeout(10000);
		File file = new File(savePath);
		file.getParentFile().mkdirs();
		try (InputStream in = conn.getInputStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			conn.disconnect();
		}
	}
}
