/*
 * Unit tests for three converters that turn camera replies into app data. The first turns a CGI
 * text reply into a status code and a key=value map. The second turns a media XML listing into
 * file items with a thumbnail URL, size and duration. The third turns a menu XML into menus with
 * their current choice and options. Each case builds a fresh converter for its input and checks
 * the returned objects directly.
 */
package m.mifan.acase

import m.mifan.acase.mstart.MsCgiResponseConverter
import m.mifan.acase.mstart.MsMediaFilesConverter
import m.mifan.acase.mstart.MsMenuConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MsConvertersTest {
    @Test
    fun cgiReplyCodeAndValues() {
        // The first line carries code 0. The lines 'OK', 'bad line' (no '=') and 'a=b=c' (two '=')
        // are all expected to be left out, so only one pair remains.
        val ok = MsCgiResponseConverter().onConvert("0\nOK\nCamera.Menu.VideoRes=1080P30\nbad line\na=b=c\n")
        assertTrue(ok.success)
        assertEquals(mapOf("Camera.Menu.VideoRes" to "1080P30"), ok.map)
        // A non-zero first line, 709 here, is expected to mark failure and be returned as the
        // code.
        val refused = MsCgiResponseConverter().onConvert("709\n?\n")
        assertFalse(refused.success)
        assertEquals(709, refused.code)
        // Both a null body and a body whose first line is not a number are expected to give code
        // -1.
        assertEquals(-1, MsCgiResponseConverter().onConvert(null).code)
        assertEquals(-1, MsCgiResponseConverter().onConvert("<html>").code)
    }

    @Test
    fun mediaListTypesThumbsAndDuration() {
        val xml = "<DCIM>\n<file>\n<name>/SD/Normal/F/FILE0001.MP4</name>\n<format time=\"61.5\">mp4</format>\n" +
                "<size>1048576</size>\n<time>2024-01-02 10:20:30</time>\n</file>\n" +
                "<file><name>/SD/Normal/F/FILE0002.TS</name><format time=\"0.2\">ts</format></file>\n" +
                "<file><name>/SD/Normal/F/readme.txt</name></file>\n<amount>3</amount>\n</DCIM>\n"
        // The third entry, a .txt file, is expected to be dropped, so only the MP4 and TS files
        // remain.
        val list = MsMediaFilesConverter("http://h").onConvert(xml)
        assertEquals(listOf("FILE0001.MP4", "FILE0002.TS"), list.map { it.name })
        // The thumbnail URL is the base URL, then /thumb, then the file path with its leading /SD
        // removed.
        assertEquals("http://h/thumb/Normal/F/FILE0001.MP4", list[0].thumbUrl)
        assertEquals(1048576L, list[0].size)
        // Durations come from the format element's time attribute. 61.5 gives 61, but 0.2 gives 1,
        // so a very short clip is expected to show at least one second.
        assertEquals(listOf(61, 1), list.map { it.duration })
        // Under a Photo root, an item is expected to get type 1 and to use its own path as its
        // thumbnail.
        val photo = MsMediaFilesConverter("http://h").onConvert("<Photo><file><name>/SD/Photo/I.JPG</name></file></Photo>")
        assertEquals(1, photo[0].type)
        assertEquals(photo[0].path, photo[0].thumbUrl)
        assertTrue(MsMediaFilesConverter("http://h").onConvert(null).isEmpty())
    }

    @Test
    fun menuFileSkipsTheCurrentSelection() {
        // The sel element names the current option's id. It is expected to set currentId and not
        // appear as an item. A menu with no items still yields an entry with an empty item list.
        val menus = MsMenuConverter().onConvert(
            "<camera><menu id=\"MTD\" title=\"Motion\"><sel>ON</sel><item id=\"OFF\">Off</item>" +
                    "<item id=\"ON\">On</item></menu><menu id=\"X\" title=\"x\"></menu></camera>"
        )
        assertEquals("ON", menus[0].currentId)
        assertEquals(listOf("OFF" to "Off", "ON" to "On"), menus[0].items.map { it.id to it.title })
        assertEquals(0, menus[1].items.size)
    }
}
