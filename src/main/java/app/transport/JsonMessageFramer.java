package app.transport;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a stream of JSON objects sent back to back with nothing between them, as a camera's mail
 * socket sends its messages, into whole messages. A read may end inside a message or hold several,
 * so the start of an unfinished message is kept until the rest of it arrives.
 */
public class JsonMessageFramer {
	public final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	/**
	 * Adds the first length bytes of data and returns the messages they complete, in order. Bytes
	 * outside any object are dropped.
	 */
	public List<String> add(byte[] data, int length) {
		pending.write(data, 0, length);
		byte[] bytes = pending.toByteArray();
		List<String> messages = new ArrayList<>();
		int start = 0;
		int depth = 0;
		boolean quoted = false;
		boolean escaped = false;
		for (int i = 0; i < bytes.length; i++) {
			// Braces inside a string value do not count.
			if (quoted) {
				if (escaped) {
					escaped = false;
				} else if (bytes[i] == '\\') {
					escaped = true;
				} else if (bytes[i] == '"') {
					quoted = false;
				}
			} else if (bytes[i] == '"') {
				quoted = depth > 0;
			} else if (bytes[i] == '{') {
				if (depth++ == 0) {
					start = i;
				}
			} else if (bytes[i] == '}' && depth > 0 && --depth == 0) {
				messages.add(new String(bytes, start, i + 1 - start));
			}
		}
		pending.reset();
		if (depth > 0) {
			pending.write(bytes, start, bytes.length - start);
		}
		return messages;
	}
}
