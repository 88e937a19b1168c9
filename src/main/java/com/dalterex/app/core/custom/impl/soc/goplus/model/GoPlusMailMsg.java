/*
 * Enumerates two mail message kinds, each built from a numeric id and a level.
 */
package com.dalterex.app.core.custom.impl.soc.goplus.model;

public enum GoPlusMailMsg {
	SD_UNPLUGIN(1, 1), 						SENSOR_REC_STOPPED(21, 1);


    GoPlusMailMsg(int  msgId,int  level){
    }

}
