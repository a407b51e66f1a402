package com.lzx.camera.widget.player;

import org.song.videoplayer.media.BaseMedia;

/**
 * The ExoPlayer decoder choice of VideoViewPlayer.
 */
public class ExoMedia extends BaseMedia {
}
