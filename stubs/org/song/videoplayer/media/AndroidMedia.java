/*
 * Stand-in for org.song.videoplayer.media.AndroidMedia (see DemoQSVideoView): one of its decoder types.
 */
package org.song.videoplayer.media;

public class AndroidMedia extends BaseMedia {
}
