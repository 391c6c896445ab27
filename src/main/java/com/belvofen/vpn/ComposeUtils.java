/*
 * Static helpers that fold values into running hash codes, build short strings, drive a
 * GroupComposer or NodeHandle through fixed call sequences, and map layout state codes to names.
 * The methods share no state. Each composer helper fixes the order of its calls, so every caller
 * uses the same sequence rather than repeating it.
 */
package com.belvofen.vpn;

import graphics.ColorValue;

import holder.RememberedHolder;

import java.util.List;

import node.NodeHandle;

import runtime.GroupComposer;

import update.UpdateBlock;

import util.ValueChecks;

public abstract class ComposeUtils {
    /**
     * Adds the value's hash to the running hash, then multiplies; int overflow wraps silently, as
     * in the other hash helpers.
     */
    public static int hashFloat(float value, int hash, int multiplier) {
        return (Float.hashCode(value) + hash) * multiplier;
    }

    public static int hashLong(int hash, int multiplier, long value) {
        return (Long.hashCode(value) + hash) * multiplier;
    }

    /**
     * A null list throws NullPointerException, and the result follows the list's own hashCode, so
     * element order matters for standard lists.
     */
    public static int hashList(int hash, int multiplier, List list) {
        return (list.hashCode() + hash) * multiplier;
    }

    /**
     * Boolean.hashCode(true) is 1231, so hashBoolean(1, true, 31) gives (1231 + 1) * 31 = 38192;
     * false hashes to 1237 instead.
     */
    public static int hashBoolean(int hash, boolean value, int multiplier) {
        return (Boolean.hashCode(value) + hash) * multiplier;
    }

    /**
     * Reports the flag to changed before starting the group, then returns the next value read from
     * the composer.
     */
    public static Object startGroupAndGetValue(GroupComposer composer, boolean flag, int key) {
        composer.changed(flag);
        composer.startGroup(key);
        return composer.nextValue();
    }

    /**
     * concatInt(7, "id") returns "id7": the prefix comes first despite the parameter order.
     */
    public static String concatInt(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * Mutates the caller's builder and returns its whole content, not only the appended part.
     */
    public static String appendFloatAndChar(StringBuilder sb, float value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * builderWithInt("a", 3, "b") returns a builder holding "a3b" that the caller can keep
     * appending to.
     */
    public static StringBuilder builderWithInt(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /**
     * The new holder goes to storeValue before it is returned, so the caller gets the same
     * instance it passed to the composer.
     */
    public static RememberedHolder rememberHolder(GroupComposer composer) {
        RememberedHolder holder = new RememberedHolder();
        composer.storeValue(holder);
        return holder;
    }

    /**
     * Checks run in argument order; if one check throws, the later values are not checked.
     */
    public static void checkValues(int first, int second, int third, int fourth, int fifth) {
        ValueChecks.check(first);
        ValueChecks.check(second);
        ValueChecks.check(third);
        ValueChecks.check(fourth);
        ValueChecks.check(fifth);
    }

    /**
     * Stores the value first, then applies the block under the key.
     */
    public static void storeAndApply(int value, GroupComposer composer, int key, UpdateBlock block) {
        composer.storeValue(value);
        composer.applyValue(key, block);
    }

    public static void appendColor(long color, String suffix, StringBuilder sb) {
        sb.append((Object) ColorValue.describe(color));
        sb.append(suffix);
    }

    /**
     * The host is refreshed before the node receives the new value.
     */
    public static void refreshAndUpdate(NodeHandle node, long value) {
        node.host().refresh();
        node.update(value);
    }

    /**
     * Returns normally only for null; any non-null argument throws ClassCastException.
     */
    public static void failCastIfNotNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    // Maps a layout state code to its display name.
    public static String layoutStateName(int state) {
        if (state != 1) {
            if (state != 2) {
                if (state != 3) {
                    if (state != 4) {
                        // Codes 1 to 5 have names, so 3 gives "LayingOut"; anything else, such as
                        // 0 or 6, yields the four-letter string "null", not a null reference.
                        return state != 5 ? "null" : "Idle";
                    }
                    return "LookaheadLayingOut";
                }
                return "LayingOut";
            }
            return "LookaheadMeasuring";
        }
        return "Measuring";
    }
}
