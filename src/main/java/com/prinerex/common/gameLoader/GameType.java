/*
 * Lists three game types; GameLoaderDialog opens the challenge only for LEVEL_GAME.
 */
package com.prinerex.common.gameLoader;

public enum GameType {
    OLD_TYPE, PERSONAL_GAME, LEVEL_GAME
}
