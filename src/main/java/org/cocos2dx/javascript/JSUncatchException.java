package org.cocos2dx.javascript;

/**
 * A script error that the game's JavaScript did not catch.
 */
public class JSUncatchException extends RuntimeException {
}
