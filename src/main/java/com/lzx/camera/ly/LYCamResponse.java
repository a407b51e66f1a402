/*
 * Reads an XML reply with a pull parser, visiting every start tag at any depth. Only the first Cmd
 * and Status tags are parsed to ints, only the first Value is kept as text, and every String tag
 * is collected in order. The raw text is passed to the superclass and returned by getData. A parse
 * failure is printed and ends the walk, and fields keep what was read before it.
 */
package com.lzx.camera.ly;

import android.util.Xml;

import com.lzx.camera.core.SJCamResponse;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A reply of the LY camera: {@code <Function><Cmd>N</Cmd><Status>0</Status><Value>v</Value>
 * <String>s</String>...</Function>}; the first Cmd, Status and Value count, tags at any depth.
 */
public class LYCamResponse extends SJCamResponse {
    /**
     * Stays -1 when no Cmd tag was read.
     */
    private int cmd = -1;
    private final List<String> strings = new ArrayList<>();

    public LYCamResponse(String xml) {
        super(xml);
        // The flags make only the first Cmd and Status count, whatever values those fields held
        // before.
        boolean hasCmd = false, hasStatus = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("Cmd") && !hasCmd) {
                    // Trimmed before parsing, so "<Cmd> 3001 </Cmd>" gives 3001; a non-number
                    // throws and stops the walk.
                    cmd = Integer.parseInt(parser.nextText().trim());
                    hasCmd = true;
                } else if (name.equals("Status") && !hasStatus) {
                    status = Integer.parseInt(parser.nextText().trim());
                    hasStatus = true;
                } else if (name.equals("Value") && value == null) {
                    // Unlike Cmd and Status, the text is kept untrimmed.
                    value = parser.nextText();
                } else if (name.equals("String")) {
                    // Duplicates and empty strings are kept, in document order.
                    strings.add(parser.nextText());
                }
            }
        } catch (Exception e) {
            // Anything thrown, including NumberFormatException, lands here, so the constructor
            // itself never fails.
            e.printStackTrace();
        }
    }

    public String getData() {
        return source;
    }

    public int getCmd() {
        return cmd;
    }

    public int getStatus() {
        return status;
    }

    public String getString() {
        // Null rather than an empty string when the reply has no String tag.
        return strings.isEmpty() ? null : strings.get(0);
    }

    public String[] getStrings() {
        // Null, not an empty array, when there are none, so callers must check for null.
        return strings.isEmpty() ? null : strings.toArray(new String[0]);
    }
}
