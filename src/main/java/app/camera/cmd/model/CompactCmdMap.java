package app.camera.cmd.model;

import app.camera.cmd.CameraSettings;

/**
 * Command table of the kycam2 app mode: the base CameraSettings table.
 */
public class CompactCmdMap extends CameraSettings {
}
