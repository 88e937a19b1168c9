// Stand-in for the GeneralPlus player library com.generalplus.ffmpegLib.ffmpegWrapper (a JNI
// wrapper over ffmpeg that decodes the camera stream and draws it as a GLSurfaceView renderer),
// which no registry serves. It does the work with Debian's ffmpeg: naInitAndPlay decodes the url
// to RGBA pictures on a worker thread; onDrawFrame draws the latest one; the view handler gets
// message 0 at the first picture, 4 while waiting for data and 1 at the end of the stream.
// naInitAndPlay returns once the input is open, and the status is then playing.
package com.generalplus.ffmpegLib;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ffmpegWrapper implements GLSurfaceView.Renderer {

    public enum ePlayerStatus {
        E_PlayerStatus_Stoped,
        E_PlayerStatus_Playing,
        E_PlayerStatus_Stoping,
        E_PlayerStatus_Pause,
    }

    private static final Pattern OUT_VIDEO = Pattern.compile("Video: rawvideo.*?, (\\d{2,5})x(\\d{2,5})");
    private static final Pattern FPS = Pattern.compile("([\\d.]+) fps");
    private static ffmpegWrapper instance;

    /** The GL of the last drawn frame; the players read pixels back through it. */
    public GL10 gl10;

    private static Handler viewHandler;
    private static volatile int status = ePlayerStatus.E_PlayerStatus_Stoped.ordinal();
    private static volatile boolean paused;
    private static volatile int width;
    private static volatile int height;
    private static volatile float fps = 25f;
    private static volatile long frames;
    private static volatile byte[] frame;
    private static Process process;
    private static int generation;
    private static int scaleMode;
    private static int bufferingTime;
    private static boolean streaming;

    public static synchronized ffmpegWrapper getInstance() {
        if (instance == null) {
            instance = new ffmpegWrapper();
        }
        return instance;
    }

    public void SetViewHandler(Handler handler) {
        viewHandler = handler;
    }

    private static void post(int what) {
        Handler h = viewHandler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    public static synchronized int naInitAndPlay(String url, String options) {
        naStop();
        final int gen = ++generation;
        final String src = url.startsWith("file://") ? url.substring(7) : url;
        try {
            java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-hide_banner", "-nostdin"));
            // a live camera stream is taken as it comes; a file is read at its own pace
            cmd.addAll(streaming ? java.util.Arrays.asList("-fflags", "nobuffer") : java.util.Arrays.asList("-re"));
            // pictures at the output's constant rate, so that their count over it is the stream's time
            cmd.addAll(java.util.Arrays.asList("-i", src, "-an", "-fps_mode", "cfr", "-f", "rawvideo", "-pix_fmt", "rgba", "pipe:1"));
            process = new ProcessBuilder(cmd).start();
        } catch (IOException e) {
            return -1;
        }
        final Process p = process;
        paused = false;
        frames = 0;
        width = height = 0;
        Thread t = new Thread(() -> decode(p, gen), "gp-ffmpeg");
        t.setDaemon(true);
        t.start();
        post(4);
        // like the native call, returns once the input is open (playing) or has failed
        long end = System.currentTimeMillis() + 10000;
        while (width == 0 && p.isAlive() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (width == 0) {
            naStop();
            return -1;
        }
        status = ePlayerStatus.E_PlayerStatus_Playing.ordinal();
        return 0;
    }

    private static void decode(Process p, int gen) {
        final int[] size = new int[2];
        Thread log = new Thread(() -> {
            StringBuilder line = new StringBuilder();
            boolean output = false;
            try {
                InputStream es = p.getErrorStream();
                int c;
                while ((c = es.read()) >= 0) {
                    if (c != '\n' && c != '\r') {
                        line.append((char) c);
                        continue;
                    }
                    String l = line.toString();
                    line.setLength(0);
                    if (l.startsWith("Output #0")) output = true;
                    Matcher m = OUT_VIDEO.matcher(l);
                    if (output && size[0] == 0 && m.find()) {
                        Matcher f = FPS.matcher(l);
                        if (f.find()) fps = Float.parseFloat(f.group(1));
                        synchronized (size) {
                            size[0] = Integer.parseInt(m.group(1));
                            size[1] = Integer.parseInt(m.group(2));
                            size.notifyAll();
                        }
                    }
                }
            } catch (IOException ignored) {
            }
            synchronized (size) {
                size.notifyAll();
            }
        }, "gp-ffmpeg-log");
        log.setDaemon(true);
        log.start();
        try {
            synchronized (size) {
                while (size[0] == 0 && p.isAlive()) size.wait(50);
            }
            if (size[0] > 0) {
                width = size[0];
                height = size[1];
                InputStream in = p.getInputStream();
                int len = width * height * 4;
                while (true) {
                    while (paused && gen == generation) Thread.sleep(20);
                    byte[] buf = new byte[len];
                    int off = 0;
                    while (off < len) {
                        int n = in.read(buf, off, len - off);
                        if (n < 0) break;
                        off += n;
                    }
                    if (off < len || gen != generation) break;
                    frame = buf;
                    if (frames++ == 0) {
                        post(0);
                    }
                }
            }
        } catch (IOException | InterruptedException ignored) {
        }
        synchronized (ffmpegWrapper.class) {
            if (gen == generation) {
                status = ePlayerStatus.E_PlayerStatus_Stoped.ordinal();
                post(1);
            }
        }
    }

    public static synchronized int naStop() {
        generation++;
        if (process != null) {
            process.destroy();
            process = null;
        }
        status = ePlayerStatus.E_PlayerStatus_Stoped.ordinal();
        return 0;
    }

    public static int naPause() {
        if (status == ePlayerStatus.E_PlayerStatus_Playing.ordinal()) {
            paused = true;
            status = ePlayerStatus.E_PlayerStatus_Pause.ordinal();
        }
        return 0;
    }

    public static int naResume() {
        if (status == ePlayerStatus.E_PlayerStatus_Pause.ordinal()) {
            paused = false;
            status = ePlayerStatus.E_PlayerStatus_Playing.ordinal();
        }
        return 0;
    }

    public static int naSetStreaming(boolean isStreaming) {
        streaming = isStreaming;
        return 0;
    }

    public static int naSetBufferingTime(int ms) {
        bufferingTime = ms;
        return 0;
    }

    public static int naSetScaleMode(int mode) {
        scaleMode = mode;
        return 0;
    }

    public static int naStatus() {
        return status;
    }

    public static int[] naGetVideoRes() {
        return new int[]{width, height};
    }

    /** Position in microseconds (ffmpeg's time unit) of the last decoded picture. */
    public static long naGetPosition() {
        return (long) (frames * 1000000L / fps);
    }

    /** Writes the last decoded picture as a JPEG; 0 on success. */
    public static int naSaveSnapshot(String fileName) {
        byte[] f = frame;
        if (f == null) return -1;
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(f));
        try (FileOutputStream os = new FileOutputStream(fileName)) {
            return bmp.compress(Bitmap.CompressFormat.JPEG, 90, os) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    private static final String VERTEX = "attribute vec2 p; attribute vec2 t; varying vec2 v;"
            + " void main() { gl_Position = vec4(p, 0.0, 1.0); v = t; }";
    private static final String FRAGMENT = "precision mediump float; varying vec2 v; uniform sampler2D s;"
            + " void main() { gl_FragColor = texture2D(s, v); }";
    private int program;
    private int texture;
    private FloatBuffer quad;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl10 = gl;
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        texture = t[0];
        // x, y, u, v: the picture's first row at the top
        float[] v = {-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0};
        quad = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(v).position(0);
    }

    private static int shader(int type, String src) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, src);
        GLES20.glCompileShader(s);
        return s;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        gl10 = gl;
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl10 = gl;
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        byte[] f = frame;
        if (f == null) return;
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(f));
        int p = GLES20.glGetAttribLocation(program, "p");
        int t = GLES20.glGetAttribLocation(program, "t");
        quad.position(0);
        GLES20.glVertexAttribPointer(p, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(p);
        quad.position(2);
        GLES20.glVertexAttribPointer(t, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(t);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
