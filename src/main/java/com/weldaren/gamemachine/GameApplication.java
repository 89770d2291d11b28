/*
 * Holds process-wide game state on the Application object; onCreate stores the instance
 * statically, so getInstance returns null before it runs. obtainJSONConfig parses the bundled
 * config.json asset, initLevels keeps one game mode's level array from it, and setEndlessGames
 * records the endless-games list with its source.
 */
package com.weldaren.gamemachine;

import android.app.Application;
import android.content.Context;

import com.weldaren.gamemachine.core.game.levels.GameMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

public class GameApplication extends Application {

    private static GameApplication instance;

    private List<String> endlessGames;
    private boolean endlessGamesFromNetwork;
    private JSONArray levels;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static GameApplication getInstance() {
        return instance;
    }

    public static JSONObject obtainJSONConfig(Context context) {
        try (InputStream in = context.getAssets().open("config.json")) {
            // The \\A delimiter matches only at input start, so next() returns the whole stream as
            // one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            // Read and parse failures both surface as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public void setEndlessGames(List<String> endlessGames, boolean fromNetwork) {
        this.endlessGames = endlessGames;
        this.endlessGamesFromNetwork = fromNetwork;
    }

    public boolean isEndlessGamesFromNetwork() {
        return endlessGamesFromNetwork;
    }

    public void initLevels(JSONObject config, GameMode gameMode) {
        // Needs a "levels" object in the config; a mode name absent from it leaves levels null,
        // which getLevels then returns.
        levels = config.optJSONObject("levels").optJSONArray(gameMode.name());
    }

    public JSONArray getLevels() {
        return levels;
    }
}
