/*
 * Callback that receives byte chunks with a valid length and receives a progress value.
 */
package app.transport;

public interface ChunkListener {
	void onData(byte[] data, int length);
	void onProgress(int mProgress);
}
