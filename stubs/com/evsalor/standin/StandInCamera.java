// Stand-in for the camera SDK's native libraries (libcontrol, libpanorama_vr, libreliant, (see the class comment).
package com.evsalor.standin;

import com.evsalor.reliant.customer.type.ICatchFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the camera SDK's native libraries (libcontrol, libpanorama_vr, libreliant,
 * libusb_transport, libdepth_net_transport) and the iCatch camera behind them, which cannot be had
 * here. It is a plain camera device kept in memory: cameras answer at an address once plugged in,
 * sessions are opened on them, and each camera keeps its properties, files, recording state and
 * event listeners and answers from them. A panorama session plays a camera file in real time
 * (position, first-frame and end events), its renderer and surfaces keep their state, but
 * nothing is drawn.
 *
 * Answers use the string form the SDK's NativeValueExtractor reads: "0:value" on success and
 * "code:" with a negative SDK status code (ExceptionUtil) on failure. A call the stand-in cannot
 * serve (live streaming, pictures, USB I/O) answers -3 "not supported"; nothing is answered with a
 * made-up success.
 */
public final class StandInCamera {

    public static final int OK = 0;
    public static final int ERR_NOT_SUPPORTED = -3;
    public static final int ERR_FILE_NOT_FOUND = -9;
    public static final int ERR_INVALID_SESSION = -11;
    public static final int ERR_INVALID_ARGUMENT = -12;
    public static final int ERR_SOCKET = -13;
    public static final int ERR_DISCONNECTED = -14;
    public static final int ERR_LISTENER_EXISTS = -60;
    public static final int ERR_LISTENER_NOT_EXISTS = -61;

    /** Property codes under which the named property calls keep their values (PTP codes). */
    public static final int PROP_IMAGE_SIZE = 0x5003;
    public static final int PROP_WHITE_BALANCE = 0x5005;
    public static final int PROP_CAPTURE_DELAY = 0x5012;
    public static final int PROP_BURST_NUMBER = 0x5018;
    public static final int PROP_VIDEO_SIZE = 0xD605;
    public static final int PROP_LIGHT_FREQUENCY = 0xD606;
    public static final int PROP_DATE_STAMP = 0xD607;
    public static final int PROP_UPSIDE_DOWN = 0xD614;
    public static final int PROP_SLOW_MOTION = 0xD615;
    public static final int PROP_TIMELAPSE_INTERVAL = 0xD60F;
    public static final int PROP_TIMELAPSE_DURATION = 0xD610;
    public static final int PROP_SEAMLESS = 0xD61A;
    public static final int PROP_ZOOM_RATIO = 0xD619;

    /** Event ids of the control library (as the app registers for them). */
    public static final int EVENT_FILE_ADDED = 1;
    public static final int EVENT_VIDEO_ON = 33;
    public static final int EVENT_VIDEO_OFF = 34;

    private static final Map<String, StandInCamera> CAMERAS = new HashMap<>();
    private static final Map<Integer, Session> SESSIONS = new HashMap<>();
    private static int nextSessionId = 1;

    // ---- camera state ----
    public final String address;
    /** Current property values, by property code (or "code:subProperty", or a name). */
    public final Map<String, String> props = new HashMap<>();
    /** The values a property accepts; a property with a list here takes no other value. */
    public final Map<String, List<String>> supported = new HashMap<>();
    public final List<ICatchFile> files = new ArrayList<>();
    public final Map<Integer, byte[]> fileData = new HashMap<>();
    private int lastHandle;
    public String productName = "";
    public String firmwareVersion = "";
    /** Whether the camera filters its file list; the filter's type mask, 0 = none set. */
    public boolean fileFilterSupported;
    public int fileFilter;
    public boolean sdCardPresent = true;
    public boolean recording;
    public int cameraMode;
    public int previewMode;
    /** The stream layout: 2 standard, 3 dual, 4 multi. */
    public int connectMode = 2;

    private StandInCamera(String address) {
        this.address = address;
    }

    /** A session of the control or the panorama library. */
    public static final class Session {
        public final int id;
        public StandInCamera camera;
        public final Map<String, Object> listeners = new LinkedHashMap<>();
        /** The file this panorama session plays, or null. */
        public Playback playback;

        Session(int id) {
            this.id = id;
        }
    }

    // ---- the device as a whole ----

    /** Makes a camera answer at the address; one already there is returned as is. */
    public static synchronized StandInCamera plugIn(String address) {
        StandInCamera camera = CAMERAS.get(address);
        if (camera == null) {
            camera = new StandInCamera(address);
            CAMERAS.put(address, camera);
        }
        return camera;
    }

    /** The camera leaves: its sessions lose their connection. */
    public static synchronized void unplug(String address) {
        StandInCamera camera = CAMERAS.remove(address);
        for (Session s : SESSIONS.values()) {
            if (s.camera == camera) {
                s.camera = null;
            }
        }
    }

    public static synchronized void reset() {
        CAMERAS.clear();
        SESSIONS.clear();
        RENDERERS.clear();
        SURFACES.clear();
        nextSessionId = 1;
    }

    public static String ok(Object value) {
        return OK + ":" + (value == null ? "" : value);
    }

    public static String error(int code) {
        return code + ":";
    }

    public static String unsupported() {
        return error(ERR_NOT_SUPPORTED);
    }

    // ---- sessions ----

    public static synchronized String createSession() {
        int id = nextSessionId++;
        SESSIONS.put(id, new Session(id));
        return ok(id);
    }

    /** The camera of a prepared session, or null when the session is unknown or not connected. */
    public static synchronized StandInCamera cameraOf(int sessionId) {
        Session s = SESSIONS.get(sessionId);
        return s == null ? null : s.camera;
    }

    /** The status a call on the session fails with, or OK. */
    public static synchronized int check(int sessionId) {
        Session s = SESSIONS.get(sessionId);
        if (s == null) {
            return ERR_INVALID_SESSION;
        }
        return s.camera == null ? ERR_DISCONNECTED : OK;
    }

    public static synchronized String prepareSession(int sessionId, String address) {
        Session s = SESSIONS.get(sessionId);
        if (s == null) {
            return error(ERR_INVALID_SESSION);
        }
        StandInCamera camera = address == null ? null : CAMERAS.get(address);
        if (camera == null) {
            // nothing answers at the address: the connection attempt fails
            return error(ERR_SOCKET);
        }
        s.camera = camera;
        return ok(0);
    }

    public static synchronized String destroySession(int sessionId) {
        Session s = SESSIONS.get(sessionId);
        if (s == null) {
            return error(ERR_INVALID_SESSION);
        }
        s.camera = null;
        s.listeners.clear();
        s.playback = null;
        return ok(true);
    }

    public static synchronized String deleteSession(int sessionId) {
        return SESSIONS.remove(sessionId) == null ? error(ERR_INVALID_SESSION) : ok(true);
    }

    public static synchronized String checkConnection(int sessionId) {
        int status = check(sessionId);
        return status == ERR_INVALID_SESSION ? error(status) : ok(status == OK);
    }

    // ---- events ----

    /** A listener is kept per event id and owner key (the app listener's hash, or 0). */
    public static synchronized String addEventListener(int sessionId, int eventId, int owner, Object listener) {
        Session s = SESSIONS.get(sessionId);
        if (s == null) {
            return error(ERR_INVALID_SESSION);
        }
        String key = eventId + "/" + owner;
        if (s.listeners.containsKey(key)) {
            return error(ERR_LISTENER_EXISTS);
        }
        s.listeners.put(key, listener);
        return ok(true);
    }

    public static synchronized String removeEventListener(int sessionId, int eventId, int owner) {
        Session s = SESSIONS.get(sessionId);
        if (s == null) {
            return error(ERR_INVALID_SESSION);
        }
        return s.listeners.remove(eventId + "/" + owner) == null ? error(ERR_LISTENER_NOT_EXISTS) : ok(true);
    }

    /**
     * Raises an event on every session of this camera that listens for it, the way the native
     * side calls back: control listeners get notify(eventID, sessionID, 3 longs, 3 doubles,
     * 3 strings, file), panorama listeners notify(eventID, sessionID, 3 longs, 3 doubles, 3 strings).
     */
    public void raise(int eventId, long value1, double doubleValue1, String text1, ICatchFile file) {
        raise(null, eventId, value1, doubleValue1, text1, file);
    }

    /** As raise, on the one session given (all of this camera's when null). */
    private void raise(Session only, int eventId, long value1, double doubleValue1, String text1, ICatchFile file) {
        List<Object[]> targets = new ArrayList<>();
        synchronized (StandInCamera.class) {
            for (Session s : SESSIONS.values()) {
                if (s.camera != this || only != null && s != only) {
                    continue;
                }
                for (Map.Entry<String, Object> e : s.listeners.entrySet()) {
                    if (e.getKey().startsWith(eventId + "/")) {
                        targets.add(new Object[]{s, e.getValue()});
                    }
                }
            }
        }
        for (Object[] t : targets) {
            int sessionId = ((Session) t[0]).id;
            if (t[1] instanceof com.evsalor.control.core.util.event.CoreEventListener) {
                ((com.evsalor.control.core.util.event.CoreEventListener) t[1]).notify(eventId, sessionId,
                        value1, 0L, 0L, doubleValue1, 0d, 0d, text1, "", "",
                        file == null ? "" : fileToString(file));
            } else {
                ((com.evsalor.pancam.core.util.event.CoreEventListener) t[1]).notify(eventId, sessionId,
                        value1, 0L, 0L, doubleValue1, 0d, 0d, text1, "", "");
            }
        }
    }

    // ---- camera contents ----

    /** Adds a file to the camera's storage; data is what a download of it gives. */
    public ICatchFile addFile(int type, String path, String date, int duration, byte[] data) {
        synchronized (StandInCamera.class) {
            int handle = ++lastHandle;
            String name = path.substring(path.lastIndexOf('/') + 1);
            ICatchFile f = new ICatchFile(handle, type, path, name, data == null ? 0 : data.length, date,
                    30, 1920, 1080, 0, duration);
            files.add(f);
            fileData.put(handle, data == null ? new byte[0] : data);
            return f;
        }
    }

    public ICatchFile findFile(int handle) {
        for (ICatchFile f : files) {
            if (f.getFileHandle() == handle) {
                return f;
            }
        }
        return null;
    }

    /** Sets what a property accepts and its current value. */
    public void setProperty(String key, String current, String... accepted) {
        synchronized (StandInCamera.class) {
            props.put(key, current);
            if (accepted.length > 0) {
                List<String> list = new ArrayList<>();
                for (String v : accepted) {
                    list.add(v);
                }
                supported.put(key, list);
            }
        }
    }

    // ---- properties, as the control library answers them ----

    public static synchronized String property(int sessionId, String key) {
        int status = check(sessionId);
        if (status != OK) {
            return error(status);
        }
        String value = cameraOf(sessionId).props.get(key);
        return value == null ? unsupported() : ok(value);
    }

    /** A value outside the accepted list is refused as an invalid argument. */
    public static synchronized String setProperty(int sessionId, String key, String value) {
        int status = check(sessionId);
        if (status != OK) {
            return error(status);
        }
        StandInCamera camera = cameraOf(sessionId);
        if (!camera.props.containsKey(key)) {
            return unsupported();
        }
        List<String> accepted = camera.supported.get(key);
        if (accepted != null && !accepted.contains(value)) {
            return error(ERR_INVALID_ARGUMENT);
        }
        camera.props.put(key, value);
        return ok(true);
    }

    /** The accepted values joined by ","; a property without a list accepts any value. */
    public static String supportedValues(int sessionId, String key) {
        return supportedValues(sessionId, key, ",");
    }

    public static synchronized String supportedValues(int sessionId, String key, String separator) {
        int status = check(sessionId);
        if (status != OK) {
            return error(status);
        }
        List<String> accepted = cameraOf(sessionId).supported.get(key);
        return accepted == null ? unsupported() : ok(String.join(separator, accepted));
    }

    /** The property codes the camera has, joined by ",". */
    public static synchronized String capabilities(int sessionId) {
        int status = check(sessionId);
        if (status != OK) {
            return error(status);
        }
        List<String> codes = new ArrayList<>();
        for (String key : cameraOf(sessionId).props.keySet()) {
            if (key.matches("\\d+")) {
                codes.add(key);
            }
        }
        return ok(String.join(",", codes));
    }

    /** One file in the text form NativeFile reads: handle\ttype\tpath\tname\tsize\tdate\trate\tw\th\tprotection\tduration. */
    public static String fileToString(ICatchFile f) {
        return f.getFileHandle() + "\t" + f.getFileType() + "\t" + f.getFilePath() + "\t" + f.getFileName()
                + "\t" + f.getFileSize() + "\t" + f.getFileDate() + "\t" + f.getFileFrameRate() + "\t"
                + f.getFileWidth() + "\t" + f.getFileHeight() + "\t" + f.getFileProtection() + "\t"
                + f.getFileDuration();
    }

    // ---- camera actions, files and state, as the control library answers them ----

    /** Runs op on the session's camera, or answers why it cannot. */
    private static synchronized String onCamera(int sessionId, java.util.function.Function<StandInCamera, String> op) {
        int status = check(sessionId);
        return status != OK ? error(status) : op.apply(cameraOf(sessionId));
    }

    public static String capturePhoto(int sessionId) {
        return onCamera(sessionId, c -> {
            if (!c.sdCardPresent) {
                return error(-2);
            }
            String name = String.format(java.util.Locale.US, "IMG_%04d.JPG", c.files.size() + 1);
            c.addFile(1, "/DCIM/" + name, "", 0, new byte[0]);
            return ok(true);
        });
    }

    public static String setRecording(int sessionId, boolean on) {
        String answer = onCamera(sessionId, c -> {
            if (on && !c.sdCardPresent) {
                return error(-2);
            }
            if (c.recording == on) {
                return ok(false);
            }
            c.recording = on;
            return ok(true);
        });
        StandInCamera camera = cameraOf(sessionId);
        if (answer.equals(ok(true)) && camera != null) {
            camera.raise(on ? EVENT_VIDEO_ON : EVENT_VIDEO_OFF, 0, 0, "", null);
        }
        return answer;
    }

    public static String formatStorage(int sessionId) {
        return onCamera(sessionId, c -> {
            if (!c.sdCardPresent) {
                return error(-2);
            }
            c.files.clear();
            c.fileData.clear();
            return ok(true);
        });
    }

    /** Sets one of the camera's modes: "mode" (1 photo, 2 video), "previewMode", "connectMode". */
    public static String setCameraValue(int sessionId, String what, int value) {
        return onCamera(sessionId, c -> {
            switch (what) {
                case "mode": c.cameraMode = value; return ok(true);
                case "previewMode": c.previewMode = value; return ok(true);
                case "connectMode": c.connectMode = value; return ok(true);
                default: return unsupported();
            }
        });
    }

    public static String cameraValue(int sessionId, String what) {
        return onCamera(sessionId, c -> {
            switch (what) {
                case "sdCard": return ok(c.sdCardPresent);
                case "recording": return ok(c.recording);
                case "mode": return ok(c.cameraMode);
                case "connectMode": return ok(c.connectMode);
                case "productName": return ok(c.productName);
                case "fwVersion": return ok(c.firmwareVersion);
                default: return unsupported();
            }
        });
    }

    /** Files whose type is in the mask, from start to end index, 1-based, both included (-1 = to the end). */
    public static String listFiles(int sessionId, int type, int start, int end) {
        return onCamera(sessionId, c -> {
            if (!c.sdCardPresent) {
                return error(-2);
            }
            StringBuilder sb = new StringBuilder();
            int index = 0;
            for (ICatchFile f : c.files) {
                if ((type & f.getFileType()) == 0) {
                    continue;
                }
                index++;
                if (index >= start && (end < 0 || index <= end)) {
                    sb.append(fileToString(f)).append('\n');
                }
            }
            return ok(sb);
        });
    }

    public static String fileCount(int sessionId, int type) {
        return onCamera(sessionId, c -> {
            int mask = c.fileFilter != 0 ? c.fileFilter : type;
            int n = 0;
            for (ICatchFile f : c.files) {
                if ((mask & f.getFileType()) != 0) {
                    n++;
                }
            }
            return ok(n);
        });
    }

    public static String setFileFilter(int sessionId, int type, int sort) {
        return onCamera(sessionId, c -> {
            if (!c.fileFilterSupported) {
                return unsupported();
            }
            c.fileFilter = type;
            return ok(true);
        });
    }

    public static String deleteFile(int sessionId, int handle) {
        return onCamera(sessionId, c -> {
            ICatchFile f = c.findFile(handle);
            if (f == null) {
                return error(ERR_FILE_NOT_FOUND);
            }
            if (f.getFileProtection() != 0) {
                return error(-5);
            }
            c.files.remove(f);
            c.fileData.remove(handle);
            return ok(true);
        });
    }

    public static String setFileProtection(int sessionId, int handle, boolean protect) {
        return onCamera(sessionId, c -> {
            ICatchFile f = c.findFile(handle);
            if (f == null) {
                return error(ERR_FILE_NOT_FOUND);
            }
            f.fileProtection = protect ? 1 : 0;
            return ok(true);
        });
    }

    /** The file's bytes, or why they cannot be had. */
    public static String fileBytes(int sessionId, int handle, byte[][] out) {
        return onCamera(sessionId, c -> {
            byte[] data = c.findFile(handle) == null ? null : c.fileData.get(handle);
            if (data == null) {
                return error(ERR_FILE_NOT_FOUND);
            }
            out[0] = data;
            return ok(data.length);
        });
    }

    // ---- video playback and its renderer, as the panorama library answers them ----

    public static final int ERR_STREAM_NOT_RUNNING = -92;
    public static final int ERR_GL_NOT_INITED = -210;
    public static final int ERR_GL_ALREADY_INITED = -213;
    public static final int ERR_GL_SURFACE_NOT_SET = -214;
    public static final int ERR_GL_SURFACE_ALREADY_SET = -215;
    public static final int ERR_GL_FORMAT_NOT_SUPPORTED = -216;

    /** Panorama events of a playing file: position (seconds in the double), end, buffering state. */
    public static final int EVENT_PB_POSITION = 67;
    public static final int EVENT_PB_END = 69;
    public static final int EVENT_PB_BUFFERING = 72;
    /** How often a playing file advances and reports its position. */
    public static final long PLAY_TICK_MS = 100;

    /** A camera file playing on a panorama session: its position runs in real time unless paused. */
    public static final class Playback {
        public final ICatchFile file;
        public double position;
        public boolean paused;
        public boolean firstFrameSent;

        Playback(ICatchFile file, double position) {
            this.file = file;
            this.position = position;
        }
    }

    /** A renderer of a session's video: [session id, inited 0/1, surface handle or 0]. */
    private static final Map<Integer, int[]> RENDERERS = new HashMap<>();
    /** Surfaces handed to the library: handle to [view port width, height]. */
    private static final Map<Integer, int[]> SURFACES = new HashMap<>();
    private static int nextHandle = 1;
    private static Thread player;

    private static synchronized String enableRenderer(int sessionId) {
        int status = check(sessionId);
        if (status != OK) {
            return error(status);
        }
        int id = nextHandle++;
        RENDERERS.put(id, new int[]{sessionId, 0, 0});
        return ok(id);
    }

    private static synchronized String renderer(String call, Object[] args) {
        int[] gl = RENDERERS.get((Integer) args[0]);
        if (gl == null) {
            return error(ERR_INVALID_ARGUMENT);
        }
        if (call.equals("removeGL")) {
            RENDERERS.remove((Integer) args[0]);
            return ok(true);
        }
        if (call.equals("init")) {
            if (gl[1] == 1) {
                return error(ERR_GL_ALREADY_INITED);
            }
            gl[1] = 1;
            return ok(true);
        }
        if (gl[1] == 0) {
            return error(ERR_GL_NOT_INITED);
        }
        switch (call) {
            case "release":
                gl[1] = 0;
                gl[2] = 0;
                return ok(true);
            case "setSurface":
                if (gl[2] != 0) {
                    return error(ERR_GL_SURFACE_ALREADY_SET);
                }
                if (!SURFACES.containsKey((Integer) args[1])) {
                    return error(ERR_INVALID_ARGUMENT);
                }
                gl[2] = (Integer) args[1];
                return ok(true);
            case "removeSurface":
                if (gl[2] == 0 || gl[2] != (Integer) args[1]) {
                    return error(ERR_GL_SURFACE_NOT_SET);
                }
                gl[2] = 0;
                return ok(true);
            default: // setFormat
                return (Integer) args[1] > 0 && (Integer) args[2] > 0 ? ok(true) : error(ERR_GL_FORMAT_NOT_SUPPORTED);
        }
    }

    private static synchronized String createSurface(Object surface) {
        if (surface == null) {
            return error(ERR_INVALID_ARGUMENT);
        }
        int handle = nextHandle++;
        SURFACES.put(handle, new int[]{0, 0});
        return ok(handle);
    }

    private static synchronized String setViewPort(int handle, int width, int height) {
        int[] port = SURFACES.get(handle);
        if (port == null) {
            return error(ERR_INVALID_ARGUMENT);
        }
        port[0] = width;
        port[1] = height;
        return ok(true);
    }

    private static synchronized String deleteSurface(int handle) {
        return SURFACES.remove(handle) == null ? error(ERR_INVALID_ARGUMENT) : ok(true);
    }

    /** The view port of a surface the library holds, or null. */
    public static synchronized int[] viewPort(int handle) {
        int[] port = SURFACES.get(handle);
        return port == null ? null : port.clone();
    }

    /** The file playing on a session, or null. */
    public static synchronized Playback playbackOf(int sessionId) {
        Session s = SESSIONS.get(sessionId);
        return s == null ? null : s.playback;
    }

    /** Starts a file of the session's camera, by its path, at startTime seconds. */
    private static synchronized String play(int sessionId, String path, double startTime) {
        int status = check(sessionId);
        if (status != OK) {
            return error(status);
        }
        ICatchFile file = null;
        for (ICatchFile f : cameraOf(sessionId).files) {
            if (f.getFilePath().equals(path)) {
                file = f;
            }
        }
        if (file == null) {
            return error(ERR_FILE_NOT_FOUND);
        }
        if (startTime < 0 || startTime > file.getFileDuration()) {
            return error(ERR_INVALID_ARGUMENT);
        }
        SESSIONS.get(sessionId).playback = new Playback(file, startTime);
        if (player == null) {
            player = new Thread(StandInCamera::runPlayback, "standin-camera-playback");
            player.setDaemon(true);
            player.start();
        }
        return ok(true);
    }

    private static synchronized String playback(String call, int sessionId, double time) {
        int status = check(sessionId);
        if (status != OK) {
            return error(status);
        }
        Session s = SESSIONS.get(sessionId);
        Playback pb = s.playback;
        if (call.equals("isStreamingOn")) {
            return ok(pb != null);
        }
        if (pb == null) {
            return error(ERR_STREAM_NOT_RUNNING);
        }
        switch (call) {
            case "pause":
                if (pb.paused) {
                    return error(-72);
                }
                pb.paused = true;
                return ok(true);
            case "resume":
                if (!pb.paused) {
                    return error(-73);
                }
                pb.paused = false;
                return ok(true);
            case "seek":
                if (time < 0 || time > pb.file.getFileDuration()) {
                    return error(-71);
                }
                pb.position = time;
                return ok(true);
            case "getLength":
                return ok((double) pb.file.getFileDuration());
            default: // stop
                s.playback = null;
                return ok(true);
        }
    }

    /**
     * Advances every playing file each tick: the first tick reports the first frame (buffering
     * state 2), each tick the position, and the end of the file ends its playback.
     */
    private static void runPlayback() {
        long last = System.nanoTime();
        while (true) {
            try {
                Thread.sleep(PLAY_TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.nanoTime();
            double elapsed = (now - last) / 1e9;
            last = now;
            List<Object[]> events = new ArrayList<>();
            synchronized (StandInCamera.class) {
                for (Session s : SESSIONS.values()) {
                    Playback pb = s.playback;
                    if (pb == null || pb.paused || s.camera == null) {
                        continue;
                    }
                    if (!pb.firstFrameSent) {
                        pb.firstFrameSent = true;
                        events.add(new Object[]{s, EVENT_PB_BUFFERING, 2L, 0d});
                    }
                    pb.position = Math.min(pb.position + elapsed, pb.file.getFileDuration());
                    events.add(new Object[]{s, EVENT_PB_POSITION, 0L, pb.position});
                    if (pb.position >= pb.file.getFileDuration()) {
                        s.playback = null;
                        events.add(new Object[]{s, EVENT_PB_END, 0L, pb.position});
                    }
                }
            }
            for (Object[] e : events) {
                Session s = (Session) e[0];
                StandInCamera camera = s.camera;
                if (camera != null) {
                    camera.raise(s, (Integer) e[1], (Long) e[2], (Double) e[3], "", null);
                }
            }
        }
    }

    // ---- the native entry points of the SDK's J* classes ----

    /**
     * Answers a native method of the SDK's J* classes by "Class.method". Those the stand-in
     * serves are sessions, events and SDK information; every other one is a call the stand-in
     * cannot serve and fails with "not supported".
     */
    public static String answer(String method, Object... args) {
        switch (method) {
            case "JCameraSession.createJniSession":
                return createSession();
            case "JPancamSession.createSession":
                return createSession();
            case "JCameraSession.prepareSessionNET":
                return prepareSession((Integer) args[0], (String) args[1]);
            case "JPancamSession.prepareSessionNET": {
                String answer = prepareSession((Integer) args[0], (String) args[1]);
                return answer.startsWith(OK + ":") ? ok(true) : answer;
            }
            case "JCameraSession.destroySession":
            case "JPancamSession.destroySession":
                return destroySession((Integer) args[0]);
            case "JCameraSession.deleteJniSession":
            case "JPancamSession.deleteSession":
                return deleteSession((Integer) args[0]);
            case "JCameraSession.checkConnection":
                return checkConnection((Integer) args[0]);
            case "JCameraAssist.addEventListener":
            case "JPancamSession.addEventListener":
                return addEventListener((Integer) args[0], (Integer) args[2], 0, args[1]);
            case "JCameraAssist.removeEventListener":
            case "JPancamSession.removeEventListener":
                return removeEventListener((Integer) args[0], (Integer) args[1], 0);
            case "JPancamInfo.getSDKVersion":
                return ok("stand-in");
            case "JPancamVideoPlayback.enableGLRender":
                return enableRenderer((Integer) args[0]);
            case "JPancamGL.init":
            case "JPancamGL.release":
            case "JPancamGL.setSurface":
            case "JPancamGL.removeSurface":
            case "JPancamGL.setFormat":
            case "JPancamGL.removeGL":
                return renderer(method.substring(10), args);
            case "JSurfaceContext.createSurfaceContext":
                return createSurface(args[0]);
            case "JSurfaceContext.setViewPort":
                return setViewPort((Integer) args[0], (Integer) args[3], (Integer) args[4]);
            case "JSurfaceContext.deleteSurfaceContext":
                return deleteSurface((Integer) args[0]);
            case "JPancamVideoPlayback.play":
                return play((Integer) args[0], (String) args[1], (Double) args[2]);
            case "JPancamVideoPlayback.pause":
            case "JPancamVideoPlayback.resume":
            case "JPancamVideoPlayback.seek":
            case "JPancamVideoPlayback.getLength":
            case "JPancamVideoPlayback.stop":
            case "JPancamVideoPlayback.isStreamingOn":
                return playback(method.substring(21), (Integer) args[0], args.length > 1 ? (Double) args[1] : 0);
            default:
                return unsupported();
        }
    }

    /** Native methods answering a plain status code: the stand-in serves none of them. */
    public static int answerInt(String method, Object... args) {
        return ERR_NOT_SUPPORTED;
    }

    /** Native methods answering success as a boolean: the stand-in serves none of them. */
    public static boolean answerBoolean(String method, Object... args) {
        return false;
    }

    /** Native setters without an answer (logging switches): nothing to keep. */
    public static void answerVoid(String method, Object... args) {
    }
}
