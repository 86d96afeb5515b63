// Stand-in for the game engine's script callback: prints and keeps every call the SDK makes into the game.
package Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EngineCallback {

    public static final List<String[]> calls = Collections.synchronizedList(new ArrayList<String[]>());

    public static void Do(String target, String name, String data) {
        System.out.println("[engine] Do " + target + " " + name + " " + data);
        calls.add(new String[]{target, name, data});
    }
}
