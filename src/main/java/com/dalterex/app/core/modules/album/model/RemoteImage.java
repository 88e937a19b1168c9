package com.dalterex.app.core.modules.album.model;

import java.io.Serializable;

public class RemoteImage extends RemoteFile implements Serializable {

    public RemoteImage() {
        super();
        mediaType = RemoteFile.MEDIA_TYPE_IMAGE;
    }
}
