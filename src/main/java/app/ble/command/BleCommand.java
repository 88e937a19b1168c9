/*
 * Builds the BLE protocol commands as subclasses that each wrap one BleProtocolData. Every
 * subclass passes the same HEAD array, its own command byte (0 reset, 1 start, 2 write, 4 stop, 5
 * read, 6 set) and a payload. Reset, start and stop send an empty payload and expose a shared
 * INSTANCE, while write, read and set carry the caller's bytes.
 */
package app.ble.command;

import com.dalterex.idev.sdk.refrigerator.model.BleProtocolData;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BleCommand {
    public final BleProtocolData data;
    /**
     * Two-byte frame head, passed by reference to every command built here.
     */
    private static final byte[] HEAD = {(byte) 0xFE, (byte) 0xFE};

    public static final class StartCommand extends BleCommand {
        public static final StartCommand INSTANCE = new StartCommand();

        public StartCommand() {
            super(new BleProtocolData(HEAD, (byte) 1, new byte[0], null), null);
        }
    }

    public static final class ResetCommand extends BleCommand {
        public static final ResetCommand INSTANCE = new ResetCommand();

        public ResetCommand() {
            super(new BleProtocolData(HEAD, (byte) 0, new byte[0], null), null);
        }
    }

    public static final class WriteCommand extends BleCommand {
        /**
         * params goes to BleProtocolData as given, with no length or content check here.
         */
        public WriteCommand(byte[] params) {
            super(new BleProtocolData(HEAD, (byte) 2, params, null), null);
        }
    }

    public static final class StopCommand extends BleCommand {
        public static final StopCommand INSTANCE = new StopCommand();

        public StopCommand() {
            super(new BleProtocolData(HEAD, (byte) 4, new byte[0], null), null);
        }
    }

    public static final class ReadCommand extends BleCommand {
        public ReadCommand(byte[] params) {
            super(new BleProtocolData(HEAD, (byte) 5, params, null), null);
        }
    }

    public static final class SetCommand extends BleCommand {
        public SetCommand(byte[] params) {
            super(new BleProtocolData(HEAD, (byte) 6, params, null), null);
        }
    }

    public final BleProtocolData getData() {
        return this.data;
    }

    public BleCommand(BleProtocolData bleProtocolData) {
        this.data = bleProtocolData;
    }

    /**
     * Ignores the marker and delegates to the one-argument constructor; every subclass calls this
     * form with null.
     */
    public BleCommand(BleProtocolData bleProtocolData, DefaultConstructorMarker marker) {
        this(bleProtocolData);
    }
}
