// Stand-in for Cocos2d-x's Lua bridge (no Lua state here): counts references to Lua functions by
// id and prints each value handed to a retained function as "lua <id> <- <value>".
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    private static final Map<Integer, Integer> refs = new HashMap<>();

    public static int retainLuaFunction(int luaFunctionId) {
        int count = refs.getOrDefault(luaFunctionId, 0) + 1;
        refs.put(luaFunctionId, count);
        return count;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        int count = refs.getOrDefault(luaFunctionId, 0) - 1;
        if (count > 0) {
            refs.put(luaFunctionId, count);
        } else {
            refs.remove(luaFunctionId);
        }
        return Math.max(count, 0);
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (!refs.containsKey(luaFunctionId)) {
            return -1;
        }
        System.out.println("lua " + luaFunctionId + " <- " + value);
        return 0;
    }
}
