/*
 * Keeps the configured game mode statically, null until initializeWithJSON runs.
 */
package com.weldaren.gamemachine.core;

import android.content.Context;

import com.weldaren.gamemachine.core.game.levels.GameMode;

import org.json.JSONObject;

public class GameSettings {

    public enum Hints {
        SOLVE_QUESTION, EXPOSE_A_LETTER, REMOVE_LETTERS
    }

    private static GameMode gameMode;

    public static void initializeWithJSON(Context context, JSONObject json) {
        // valueOf throws IllegalArgumentException unless "gameMode" holds an exact constant name
        // such as TILES.
        gameMode = GameMode.valueOf(json.optString("gameMode"));
    }

    public static GameMode getGameMode() {
        return gameMode;
    }
}
