// Stand-in for the cocos2d-x engine's script bridge: evalString keeps each script line it is handed
// (in order), so a run can read what the game's script was told: Cocos2dxJavascriptJavaBridge.evaluated().
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> sLines = new ArrayList<>();

    public static synchronized void evalString(String value) {
        sLines.add(value);
    }

    /** 引擎收到的全部脚本行（副本） */
    public static synchronized List<String> evaluated() {
        return new ArrayList<>(sLines);
    }
}
