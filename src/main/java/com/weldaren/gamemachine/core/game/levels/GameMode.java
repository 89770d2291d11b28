/*
 * The two modes; their names are the keys under "levels" that GameApplication.initLevels reads.
 */
package com.weldaren.gamemachine.core.game.levels;

public enum GameMode {
    LETTERS, TILES
}
