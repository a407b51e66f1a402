package com.lzx.camera.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the camera settings: type -1 header, 0 list, 1 switch, 4 Wi-Fi, 5 format, 6 reset,
 * 8 web ("1") or phone ("2") entry; other types only show their value.
 */
public class SJCameraSettingItem {
    public int type;
    public String cmd;
    public String title;
    public List<Items> list;
    public boolean toggle;
    private String defaultValue;

    public SJCameraSettingItem(int type, String cmd, String title) {
        this.type = type;
        this.cmd = cmd;
        this.title = title;
    }

    /**
     * The current value: an option's command, or the address of a web or phone entry.
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        if (type == 1) {
            toggle = "1".equals(defaultValue);
        }
    }

    /**
     * The index of the current value's option, -1 for none.
     */
    public int getDefaultId() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).command.equals(defaultValue)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Options from their texts; each option's command is its index.
     */
    public void setListValues(List<String> values) {
        list = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            list.add(new Items(values.get(i), String.valueOf(i)));
        }
    }

    public static class Items {
        public String value;
        public String command;

        public Items(String value, String command) {
            this.value = value;
            this.command = command;
        }
    }
}
