package apistub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/** Reads a multipart/form-data body: text parts into fields, file parts into files under dir. */
final class Multipart {

	static void parse(byte[] body, String contentType, Map<String, String> fields, Map<String, File> files, File dir) throws IOException {
		// httpmime adds "; charset=..." after the boundary.
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = next - 2;
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					File f = new File(dir, UUID.randomUUID() + "-" + new File(fileName).getName());
					Files.write(f.toPath(), java.util.Arrays.copyOfRange(body, dataStart, dataEnd));
					files.put(name, f);
				} else {
					fields.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String key) {
		String marker = key + "=\"";
		int i = headers.indexOf("; " + marker);
		if (i < 0) {
			return null;
		}
		i += 2 + marker.length();
		return headers.substring(i, headers.indexOf('"', i));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
