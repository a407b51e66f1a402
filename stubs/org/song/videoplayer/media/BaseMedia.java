/*
 * Stand-in for org.song.videoplayer.media.BaseMedia (see DemoQSVideoView): the decoder type that a
 * DemoQSVideoView is given.
 */
package org.song.videoplayer.media;

public abstract class BaseMedia {
}
