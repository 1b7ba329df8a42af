/*
 * Declares an empty class with no declared fields or methods.
 */
package ai.infinity.game.sdk.bean;

public class ShareObject {}
