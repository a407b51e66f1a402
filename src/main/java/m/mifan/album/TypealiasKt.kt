/*
 * Shorter name for the nested MediaRepository.MediaItem type.
 */
package m.mifan.album

typealias MediaItem = MediaRepository.MediaItem
