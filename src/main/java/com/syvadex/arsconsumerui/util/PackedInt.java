/*
 * Holds an int read as a sum of distinct powers of two and splits it back into those powers,
 * largest first.
 */
package com.syvadex.arsconsumerui.util;

import java.util.ArrayList;

/**
 * Class to handle packed numerics.
 */

@SuppressWarnings("WeakerAccess")
public class PackedInt {
    private int mPackedInt;
    private int mMaxInt;

    public PackedInt(int i) {
        mPackedInt = i;
        mSetMaxInt();
    }

    private void mSetMaxInt() {
        // Doubling past 0x40000000 would overflow, so larger values get Integer.MAX_VALUE, which
        // unpack swaps for 0x40000000. Otherwise this is the smallest power of two not below the
        // value, e.g. 13 gives 16.
        if (mPackedInt > 0x3FFFFFFF) {
            mMaxInt = Integer.MAX_VALUE;
        } else {
            mMaxInt = 1;
            while (mMaxInt < mPackedInt)
                mMaxInt *= 2;
        }
    }

    public int getMaxInt() {
        return mMaxInt;
    }

    public int getPackedInt() {
        return mPackedInt;
    }

    public ArrayList<Integer> unpack() {
        ArrayList<Integer> integers = new ArrayList<>();
        int unpacker = mMaxInt == Integer.MAX_VALUE ? 0x40000000 : mMaxInt;
        int unpacked = mPackedInt;

        // For 13: skip 16, then take 8, 4 and 1, giving [8, 4, 1]; 0 gives an empty list.
        while (unpacked != 0) {
            if (unpacked >= unpacker) {
                integers.add(unpacker);
                unpacked -= unpacker;
            }
            unpacker /= 2;
        }
        return integers;
    }
}
