/*
 * Stand-in for org.song.videoplayer.media.IjkExoMedia (see DemoQSVideoView): one of its decoder types.
 */
package org.song.videoplayer.media;

public class IjkExoMedia extends BaseMedia {
}
