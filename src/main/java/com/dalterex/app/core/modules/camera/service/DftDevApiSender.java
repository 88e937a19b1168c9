package com.dalterex.app.core.modules.camera.service;

/**
 * Sender for a camera of no known family: the plain AbsDevApiSender behaviour.
 */
public class DftDevApiSender extends AbsDevApiSender {
}
