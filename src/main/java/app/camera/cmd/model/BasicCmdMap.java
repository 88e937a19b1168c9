package app.camera.cmd.model;

import app.camera.cmd.CameraSettings;

/**
 * Command table of the feichang app mode: the base CameraSettings table.
 */
public class BasicCmdMap extends CameraSettings {
}
