/*
 * Stand-in for org.song.videoplayer.media.IjkMedia (see DemoQSVideoView): one of its decoder types.
 */
package org.song.videoplayer.media;

public class IjkMedia extends BaseMedia {
}
